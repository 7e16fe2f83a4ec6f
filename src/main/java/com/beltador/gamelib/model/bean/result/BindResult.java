package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.bean.BaseSvrResult;

/**
 * Reply to binding a guest to an email or phone: the refresh token that replaces the session's.
 */
public class BindResult extends BaseSvrResult {

    /**
     * Only "refresh_token" is read here; unlike RenewResult, "refreshToken" is not accepted.
     */
    @JSONField(name = "refresh_token")
    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
