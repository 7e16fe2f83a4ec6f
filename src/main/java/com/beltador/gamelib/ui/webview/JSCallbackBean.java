/*
 * Carries the result of a JavaScript request back to the page: return code, message, payload, and
 * the handle id that matches it to the request. The fields are volatile so values set on one
 * thread are seen by another thread that reads them.
 */
package com.beltador.gamelib.ui.webview;

import com.beltador.gamelib.model.bean.Result;

public class JSCallbackBean implements Result {
    private volatile Object data;
    private volatile String msg;
    private volatile int ret;
    /**
     * Identifies which page request this result answers.
     */
    private volatile String handleId;

    public JSCallbackBean(String handleId) {
        this.handleId = handleId;
    }

    public Object getData() {
        return data;
    }

    public String getHandleId() {
        return handleId;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public int getRet() {
        return ret;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setHandleId(String handleId) {
        this.handleId = handleId;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void setRet(int ret) {
        this.ret = ret;
    }
}
