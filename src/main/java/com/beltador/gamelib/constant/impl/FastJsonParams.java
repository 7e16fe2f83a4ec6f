package com.beltador.gamelib.constant.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.constant.JsonParams;

/**
 * Wraps a fastjson JSONObject so callers can read request parameters through the JsonParams API.
 */
public class FastJsonParams extends JsonParams {

    private final JSONObject json;

    public FastJsonParams(JSONObject json) {
        this.json = json;
    }

    public FastJsonParams(String text) {
        json = JSON.parseObject(text);
    }

    /**
     * Returns false as soon as any listed key is missing; with no keys it returns true.
     */
    @Override
    public boolean contains(String... keys) {
        for (String key : keys) {
            if (!json.containsKey(key))
                return false;
        }
        return true;
    }

    @Override
    public String getString(String key) {
        return json.getString(key);
    }
}
