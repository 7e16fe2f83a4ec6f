/*
 * Builds and inspects Result objects through their ret code and msg, where 0 means success and -1
 * means failure. Creators such as success and defaultError fill a new BaseResult, while assign and
 * error variants set the fields on a caller's Result and return it for chaining. toJson serializes
 * a Result with fastjson and appends extra key/value pairs.
 */
package com.beltador.gamelib.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.model.bean.result.BaseResult;

public class Results {

    private static final int FAILED = -1;
    private static final int SUCCESS = 0;

    /**
     * 设置result的code和msg
     */
    public static <T extends Result> T assign(T result, int code, String msg) {
        // A null result is returned unchanged with nothing set.
        if (result != null) {
            result.setRet(code);
            result.setMsg(msg);
        }
        return result;
    }

    /**
     * 设置code和msg
     *
     * @param ret  指定返回code
     * @param src  来源
     */
    public static <T extends Result> T assign(T ret, Result src){
        // A null src copies ret -1 and msg null.
        if (ret != null) {
            ret.setRet(getRet(src));
            ret.setMsg(getMsg(src));
        }
        return ret;
    }

    /**
     * 设置code和msg并返回json
     *
     * @param src result来源
     * @return json字符
     */
    public static String basicJson(Result src){
        return toJson(assign(new BaseResult(), src));
    }

    /**
     * 返回一个错误
     */
    public static BaseResult defaultError(int code, String msg) {
        return Results.error(new BaseResult(), code, msg);
    }

    /**
     * 返回相同code的错误
     */
    public static BaseResult defaultError(Result result) {
        return Results.error(new BaseResult(), getRet(result), getMsg(result));
    }

    public static BaseResult defaultError(Result result, String msg) {
        // Prefixes the source message, so msg "login" over a source message "timeout" gives
        // "login: timeout". A null source gives code -1 and "login: null".
        return Results.error(new BaseResult(), getRet(result), msg + ": " + getMsg(result));
    }

    /**
     * 返回一个错误
     *
     * @param error 错误信息
     */
    public static BaseResult defaultError(String error) {
        return defaultError(FAILED, error);
    }

    /**
     * 通过标准异常设置error
     *
     * @param T 异常
     */
    public static BaseResult defaultError(Throwable T) {
        // Uses the throwable's message, which may be null, and always code -1.
        return defaultError(T.getMessage());
    }

    /**
     * 设置result的code和msg，同assign
     */
    public static <T extends Result> T error(T result, int code, String msg) {
        return assign(result, code, msg);
    }

    /**
     * 设置result的code和msg，code=-1
     */
    public static <T extends Result> T error(T result, String msg) {
        return assign(result, FAILED, msg);
    }

    /**
     * 返回一个错误
     */
    public static <T extends Result> T error(T result, Throwable T) {
        return assign(result, FAILED, T.getMessage());
    }

    /**
     * 创建一个result，code=code，msg=msg
     */
    public static BaseResult error(int code, String msg) {
        return defaultError(code, msg);
    }

    public static String getMsg(Result r) {
        return r == null ? null : r.getMsg();
    }

    public static int getRet(Result r) {
        return r == null ? -1 : r.getRet();
    }

    /**
     * 是否有相同的code
     */
    public static boolean hasSameCode(Result result, int code) {
        // A null result never matches, even for code -1.
        return result != null && code == result.getRet();
    }

    /**
     * 判断是否是error
     */
    public static boolean isError(Result result) {
        // A null result counts as an error.
        return !isSuccess(result);
    }

    /**
     * 判断是否正常返回
     *
     * @param result 指定结果
     * @return 是则true，error或者null则返回false
     */
    public static boolean isSuccess(Result result) {
        return result != null && SUCCESS == result.getRet();
    }

    /**
     * 设置result的code=0
     */
    public static <T extends Result> T success(T result) {
        return assign(result, SUCCESS, "");
    }

    /**
     * 设置result的code=0，msg=msg
     */
    public static <T extends Result> T success(T result, String msg) {
        return assign(result, SUCCESS, msg);
    }

    /**
     * 创建一个result，code=0
     */
    public static BaseResult success() {
        return assign(new BaseResult(), SUCCESS, "success");
    }

    /**
     * 设置msg
     *
     */
    public static BaseResult success(String msg) {
        return assign(new BaseResult(), SUCCESS, msg);
    }

    public static String toJson(int code, String msg, Object ...params) {
        return toJson(assign(new BaseResult(), code, msg), params);
    }

    public static String toJson(Result result, Object ...params) {
        // Relies on fastjson turning a bean into a JSONObject, so result must serialize as an
        // object.
        JSONObject obj = (JSONObject) JSON.toJSON(result);
        if (params != null && params.length > 0) {
            // params holds alternating keys and values. The mask rounds the length down to even,
            // so with five params only pairs (0,1) and (2,3) are added and the last one is
            // ignored.
            for (int i = 0, s = params.length & -2; i < s; i += 2) {
                Object key = params[i];
                if (key instanceof String) {
                    obj.put((String) key, params[i + 1]);
                } else {
                    // A non-String key aborts serialization with its index, for example index 2
                    // when params[2] is an Integer.
                    throw new SdkException("parameters at %d(%s) isn't type of String", i, key);
                }
            }
        }
        return obj.toJSONString();
    }

}
