package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.annotation.JSONType;

/**
 * What the game receives for every answer: the route url it belongs to and the content, itself a
 * JSON string. Serialized as {"url":..,"content":..}.
 */
@JSONType(orders = {"url", "content"})
public class CallBackEntity {

    private String url;

    // A String, so it is written as a quoted JSON string, and the game parses it a second time.
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
