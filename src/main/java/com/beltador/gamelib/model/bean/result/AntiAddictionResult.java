/*
 * Extends AuthLoginResult with one extra youth_msg value, kept as a plain Object so whatever JSON
 * shape arrives is stored without a fixed type.
 */
package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.model.bean.AuthLoginResult;

public class AntiAddictionResult extends AuthLoginResult {

    @JSONField(name = "youth_msg")
    private Object youthMsg;

    public Object getYouthMsg() {
        return youthMsg;
    }

    public void setYouthMsg(Object youthMsg) {
        this.youthMsg = youthMsg;
    }
}
