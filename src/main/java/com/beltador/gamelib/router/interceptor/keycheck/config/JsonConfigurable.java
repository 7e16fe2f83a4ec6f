/*
 * Loads a JSON asset once, at construction, and answers key checks by evaluating paths such as
 * a.b[0].c against the parsed tree.
 */
package com.beltador.gamelib.router.interceptor.keycheck.config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.router.interceptor.keycheck.CheckKeyUtil;

import java.io.IOException;

public class JsonConfigurable extends AssetConfigurable {

    private final JSON json;

    private static final String SPLIT = "\\.";

    public JsonConfigurable(Context context, String assetFile) {
        super(assetFile);
        JSON json;
        // Parses as an object first; if that fails, it opens the asset again and parses it as an
        // array. An unreadable asset leaves an empty object, so every key then reports missing.
        try {
            try {
                json = JSON.parseObject(open(context), JSONObject.class);
            } catch (JSONException e) {
                json = JSON.parseObject(open(context), JSONArray.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
            json = new JSONObject();
        }

        this.json = json;
    }

    @Override
    public boolean isConfigured(String key) {
        // A key that is present with a JSON null value counts as not configured.
        return CheckKeyUtil.evaluateJsonValue(json, key) != null;
    }
}
