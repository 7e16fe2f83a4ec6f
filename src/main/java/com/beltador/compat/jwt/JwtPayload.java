package com.beltador.compat.jwt;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Claims of the SDK's JWT tokens (the decoded payload part) that the compat layer reads.
 */
public class JwtPayload {

    /**
     * Expiry, in seconds since the epoch (claim "exp").
     */
    @JSONField(name = "exp")
    private long expirationTime;

    /**
     * Seconds, not milliseconds. It is 0 when the claim is absent, since the field is a primitive
     * long.
     */
    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }
}
