package com.beltador.compat.jwt;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Claims of the SDK's JWT tokens (the decoded payload part); times are in seconds since the epoch.
 */
public class JwtPayload {

    @JSONField(name = "exp")
    private long expirationTime;
    @JSONField(name = "aud")
    private String audience;
    @JSONField(name = "iat")
    private long issuedAt;
    @JSONField(name = "jti")
    private String jwtId;
    @JSONField(name = "kid")
    private int keyId;
    @JSONField(name = "platform")
    private int platform;
    @JSONField(name = "sign")
    private String signature;
    @JSONField(name = "sub")
    private String subject;

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getAudience() {
        return audience;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }

    public long getIssuedAt() {
        return issuedAt;
    }

    public void setIssuedAt(long issuedAt) {
        this.issuedAt = issuedAt;
    }

    public String getJwtId() {
        return jwtId;
    }

    public void setJwtId(String jwtId) {
        this.jwtId = jwtId;
    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
