/*
 * Extends BaseSvrResult with two strings that fastjson fills from the lowercase JSON keys
 * safeemail and safephone, which the JSONField annotations map onto camel-case fields.
 */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SafeAccountInfoResult extends BaseSvrResult {

    @JSONField(name = "safeemail")
    private String safeEmail;

    @JSONField(name = "safephone")
    private String safePhone;

    public String getSafeEmail() {
        return safeEmail;
    }

    public String getSafePhone() {
        return safePhone;
    }

    public void setSafeEmail(String safeEmail) {
        this.safeEmail = safeEmail;
    }

    public void setSafePhone(String safePhone) {
        this.safePhone = safePhone;
    }
}
