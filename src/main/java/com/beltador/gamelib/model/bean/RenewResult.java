package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply of the refresh token renewal (/v1/token/renewal): the refresh token to keep using.
 */
public class RenewResult extends BaseSvrResult {

    /**
     * Reads either "refresh_token" or "refreshToken" from the reply, and always writes
     * "refresh_token".
     */
    @JSONField(name = "refresh_token", alternateNames = {"refreshToken"})
    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
