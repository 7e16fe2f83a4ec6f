/*
 * Holds a token, end time, app key, keyword and sample rate, with fastjson mapping each field to
 * the JSON key in its annotation.
 */
package com.bratetia.x3sdk.aliyun;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class SDKParams implements Serializable {

    @JSONField(name = "token")
    private String _token;
    @JSONField(name = "endTime")
    private int _endTime;
    @JSONField(name = "appKey")
    private String _appKey;

    @JSONField(name = "keyWord")
    private String _keyWord;
    @JSONField(name = "sampleRate")
    private int _sampleRate;

    /**
     * Leaves strings null and ints zero until the fields are populated.
     */
    public SDKParams() {
    }

    /**
     * Argument order differs from field order, so callers pass end time first and token second.
     */
    public SDKParams(int endTime, String token, int sampleRate, String appKey, String keyWord) {
        _endTime = endTime;
        _token = token;
        _sampleRate = sampleRate;
        _appKey = appKey;
        _keyWord=keyWord;
    }

    public String getAPPKey() {
        return _appKey;
    }

    public int getEndTime() {
        return _endTime;
    }

    public String getKeyWord() {
        return _keyWord;
    }

    public int getSampleRate() {
        return _sampleRate;
    }

    public String getToken() {
        return _token;
    }
}
