/*
 * Stand-in for the Geetest captcha SDK (com.geetest.sdk), not served by Maven Central: the flow's settings.
 */
package com.geetest.sdk;

import com.geetest.sdk.utils.GT3ServiceNode;

import org.json.JSONObject;

public class GT3ConfigBean {
    int pattern;
    boolean canceledOnTouchOutside = true;
    String lang;
    int timeout;
    int webviewTimeout;
    GT3ServiceNode gt3ServiceNode = GT3ServiceNode.NODE_CHINA;
    GT3LoadImageView loadImageView;
    GT3Listener listener;
    JSONObject api1Json;

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setWebviewTimeout(int webviewTimeout) {
        this.webviewTimeout = webviewTimeout;
    }

    public void setGt3ServiceNode(GT3ServiceNode gt3ServiceNode) {
        this.gt3ServiceNode = gt3ServiceNode;
    }

    public void setLoadImageView(GT3LoadImageView loadImageView) {
        this.loadImageView = loadImageView;
    }

    public void setListener(GT3Listener listener) {
        this.listener = listener;
    }

    /** The server's register answer (gt, challenge, success), the first step of a check. */
    public void setApi1Json(JSONObject api1Json) {
        this.api1Json = api1Json;
    }
}
