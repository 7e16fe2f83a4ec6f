/*
 * Helpers around the optional Geetest SDK: a classpath check, plus two ways to fill the account,
 * nid and phone of a JiYanObservable.Builder, from a JSON payload or from a request's query
 * parameters. Both fill methods return the builder unchanged when the SDK is absent.
 */
package com.beltador.gamelib.utils.risk.geetest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.network.interceptor.SdkInterceptor;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class JiYanUtil {

    /**
     * Checks by loading GT3GeetestUtils by name, where ClassNotFoundException means the SDK is not
     * linked; the answer is not cached, so every call repeats the lookup.
     */
    public static boolean hasGeetestEnv() {
        try {
            Class.forName("com.geetest.sdk.GT3GeetestUtils");
            return true;
        } catch (ClassNotFoundException e) {
            System.out.println(e);
            return false;
        }
    }

    /**
     * Keys match without regard to case, and both account and email set the account, so when both
     * appear the one iterated last wins. Other keys and null values are skipped, and non-string
     * values go through toString, so nid 42 becomes "42".
     */
    public static JiYanObservable.Builder setParameters(JiYanObservable.Builder builder, String payload) {
        if (!hasGeetestEnv()) return builder;
        JSONObject obj = JSON.parseObject(payload);
        for (String key : obj.keySet()) {
            Object value = obj.get(key);
            if (value == null) continue;
            switch (key.toLowerCase()) {
                case "account":
                case "email":
                    builder.setAccount(value.toString());
                    break;
                case "nid":
                    builder.setNid(value.toString());
                    break;
                case "phone":
                    builder.setPhone(value.toString());
                    break;
            }
        }
        return builder;
    }

    /**
     * Uses the same key mapping as the payload overload but reads the first value of each query
     * parameter; null or empty lists and null first values are skipped. The declared IOException
     * can only come from SdkInterceptor.queries.
     */
    public static JiYanObservable.Builder setParameters(JiYanObservable.Builder builder, Request request) throws IOException {
        if (!hasGeetestEnv()) return builder;
        Map<String, List<String>> queries = SdkInterceptor.queries(request);
        for (String key : queries.keySet()) {
            List<String> values = queries.get(key);
            if (values == null || values.isEmpty()) continue;
            String value = values.get(0);
            if (value == null) continue;
            switch (key.toLowerCase()) {
                case "account":
                case "email":
                    builder.setAccount(value);
                    break;
                case "nid":
                    builder.setNid(value);
                    break;
                case "phone":
                    builder.setPhone(value);
                    break;
            }
        }
        return builder;
    }
}
