/*
 * Login age-limit setting: an on/off switch and a minimum age.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginLimitAge {
    /**
     * Mapped to the JSON key "switch", which cannot be a Java field name. These fields are
     * package-private, so same-package code can also set them directly.
     */
    @JSONField(name = "switch")
    boolean limitSwitch;

    int min;

    public int getMin() {
        return min;
    }

    public boolean isLimitSwitch() {
        return limitSwitch;
    }

    public void setLimitSwitch(boolean limitSwitch) {
        this.limitSwitch = limitSwitch;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
