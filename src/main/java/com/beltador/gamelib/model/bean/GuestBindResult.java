package com.beltador.gamelib.model.bean;

/**
 * Reply to binding a guest to a third-party account (and to unbinding it): the account name the
 * guest now has, or on older servers only the suffix the client appends to the stored guest account.
 */
public class GuestBindResult extends BaseSvrResult {
    /**
     * Null when the reply carries only suffix.
     */
    private String account;
    /**
     * Null when the reply carries account.
     */
    private String suffix;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
