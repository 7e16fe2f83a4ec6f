/*
 * Extends BaseSvrResult with a nullable boxed Long nid and its accessors.
 */
package com.beltador.gamelib.model.bean;

public class RegisterResult extends BaseSvrResult {
    private Long nid;

    public Long getNid() {
        return nid;
    }

    public void setNid(Long nid) {
        this.nid = nid;
    }
}
