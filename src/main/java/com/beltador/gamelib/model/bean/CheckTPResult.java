package com.beltador.gamelib.model.bean;

/**
 * Reply to the third-party take-over check: the nid of the account the platform login belongs to.
 */
public class CheckTPResult extends BaseSvrResult {
    /**
     * Stays null when the reply has no nid key.
     */
    private String nid;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }
}
