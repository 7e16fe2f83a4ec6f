/*
 * Initialisation result that adds two string identifiers, platId and subId, to the inherited ret
 * and msg; both stay null until set.
 */
package com.beltador.gamelib.model.bean.result;

public class InitResult extends BaseResult {

    private String platId;

    private String subId;

    public String getPlatId() {
        return platId;
    }

    public String getSubId() {
        return subId;
    }

    public void setPlatId(String platId) {
        this.platId = platId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }
}
