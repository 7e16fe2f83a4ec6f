/*
 * Risk check result with an int handle code and a riskToken; the token is transient, so Java
 * serialization skips it.
 */
package com.beltador.gamelib.model.bean.result;

public class RiskResult extends BaseResult {

    private int handle;

    private transient String riskToken;

    public int getHandle() {
        return handle;
    }

    public String getRiskToken() {
        return riskToken;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public void setRiskToken(String riskToken) {
        this.riskToken = riskToken;
    }
}
