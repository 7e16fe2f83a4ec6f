/*
 * Holds the nid and token request arguments, with setters that return this for chaining, and maps
 * each field to a JSON key through fastjson annotations.
 */
package com.beltador.oss.arg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class Args implements Cloneable {
    @JSONField(name = "nid")
    private String nid;
    @JSONField(name = "token")
    private String token;

    public String getNid() {
        return nid;
    }

    public Args setNid(String nid) {
        this.nid = nid;
        return this;
    }

    public String getToken() {
        return token;
    }

    public Args setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public Args clone() {
        // Copies by writing this object to JSON and parsing it back into its runtime class, so a
        // subclass clone also gets its own annotated fields without copying them one by one.
        return JSON.parseObject(JSON.toJSONString(this), this.getClass());
    }
}
