package com.beltador.oss.ret;

import com.beltador.gamelib.model.bean.Result;

import java.util.Map;

/**
 * Reply of GET /v1/tempstorage/acquire: ret/msg, the file's final url, the upload address, and the
 * form fields (Expires among them) to post with the file.
 */
public class AcquireResult implements Result {

    /**
     * ret and msg come through the Result interface, so shared reply handling can read them.
     */
    private int ret;
    private String msg;
    private String url;
    private String address;
    /**
     * Null when the reply has no params; the values keep whatever types the reply's JSON held.
     */
    private Map<String, Object> params;

    @Override
    public int getRet() {
        return ret;
    }

    @Override
    public void setRet(int ret) {
        this.ret = ret;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
