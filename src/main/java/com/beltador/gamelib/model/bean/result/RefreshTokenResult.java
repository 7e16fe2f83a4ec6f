/*
 * Server result for a token refresh, carrying the new access token, its expiry value and a role
 * id.
 */
package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.BaseSvrResult;

public class RefreshTokenResult extends BaseSvrResult {

    private String access_token;

    private long expired_in;

    /**
     * Boxed so an absent role id stays null instead of reading as 0.
     */
    private Integer roleid;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpired_in() {
        return expired_in;
    }

    public Integer getRoleid() {
        return roleid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setExpired_in(long expired_in) {
        this.expired_in = expired_in;
    }

    public void setRoleid(Integer roleid) {
        this.roleid = roleid;
    }
}
