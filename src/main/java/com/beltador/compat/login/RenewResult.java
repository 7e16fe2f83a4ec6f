package com.beltador.compat.login;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.compat.entities.ServerResult;

/**
 * Reply of /v1/token/renewal: the refresh token to use from now on.
 */
public class RenewResult extends ServerResult {

    /**
     * Either key spelling is accepted; the field stays null when the reply carries neither.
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
