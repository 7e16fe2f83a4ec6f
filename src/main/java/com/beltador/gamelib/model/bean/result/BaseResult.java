/*
 * Holds a numeric ret code and a msg for results. Its factories fix the code convention: success
 * uses 0 and the one-argument error uses -1.
 */
package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.Result;
import com.beltador.gamelib.utils.Results;

public class BaseResult implements Result {

    /**
     * Starts empty, so a result built by the no-argument constructor never has a null message; the
     * two-argument constructor stores whatever it is given.
     */
    private String msg = "";

    private int ret;

    public BaseResult() {
    }

    public BaseResult(int ret, String msg) {
        super();
        this.ret = ret;
        this.msg = msg;
    }

    public static BaseResult error(int ret, String msg) {
        return new BaseResult(ret, msg);
    }

    public static BaseResult error(String msg) {
        return error(-1, msg);
    }

    public static BaseResult success() {
        return success("");
    }

    public static BaseResult success(String msg) {
        return new BaseResult(0, msg);
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public int getRet() {
        return ret;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void setRet(int ret) {
        this.ret = ret;
    }

    public String toJson(Object... params) {
        return Results.toJson(this, params);
    }
}
