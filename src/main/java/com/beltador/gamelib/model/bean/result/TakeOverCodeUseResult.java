package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.bean.BaseSvrResult;

/**
 * Result of using a take-over code: account, password and an NID field named "NID" in JSON.
 */
public class TakeOverCodeUseResult extends BaseSvrResult {

    private String account;

    private String password;

    @JSONField(name = "NID")
    private String nid;

    public String getAccount() {
        return account;
    }

    public String getNid() {
        return nid;
    }

    public String getPassword() {
        return password;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
