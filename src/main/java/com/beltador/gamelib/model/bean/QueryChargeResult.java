/*
 * Extends BaseSvrResult with one ChargeInfo field, read and written through a plain getter and
 * setter.
 */
package com.beltador.gamelib.model.bean;

public class QueryChargeResult extends BaseSvrResult{
    private ChargeInfo chargeinfo;

    public ChargeInfo getChargeinfo() {
        return chargeinfo;
    }

    public void setChargeinfo(ChargeInfo chargeinfo) {
        this.chargeinfo = chargeinfo;
    }
}
