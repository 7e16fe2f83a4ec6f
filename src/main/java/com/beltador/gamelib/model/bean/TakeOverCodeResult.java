package com.beltador.gamelib.model.bean;

/**
 * Reply carrying the current account's take-over code (created or looked up).
 */
public class TakeOverCodeResult extends BaseSvrResult {
    /**
     * Stays null when the reply has no code key.
     */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
