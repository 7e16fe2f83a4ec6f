/*
 * One failed log upload saved to disk: the request body, optional headers and an optional router.
 * The fastjson annotations map the fields to the JSON keys params, headers and router. Files
 * written by TLogFailurePolicy.cache and read back by readLog use those names.
 */
package com.beltador.gamelib.utils.tlog.cache;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class CacheLog {
    @JSONField(name = "params")
    private String log;
    @JSONField(name = "headers")
    private Map<String, String> headers;
    @JSONField(name = "router")
    private String router;

    public CacheLog(String router, String log) {
        this.router = router;
        this.log = log;
    }

    /**
     * Leaves router and headers null; post sends whatever headers were stored, none when null.
     */
    public CacheLog(String log) {
        this.log = log;
    }

    /**
     * fastjson uses this no-argument constructor and the setters to rebuild the object when it
     * parses a cached file.
     */
    public CacheLog() {

    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getLog() {
        return log;
    }

    public String getRouter() {
        return router;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setRouter(String router) {
        this.router = router;
    }
}
