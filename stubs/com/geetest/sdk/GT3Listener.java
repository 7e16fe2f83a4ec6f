/*
 * Stand-in for the Geetest captcha SDK (com.geetest.sdk), not served by Maven Central: the app's callbacks of
 * the captcha flow (GT3GeetestUtils says when each comes).
 */
package com.geetest.sdk;

public abstract class GT3Listener {
    public void onButtonClick() {
    }

    public void onDialogReady(String duration) {
    }

    public void onDialogResult(String result) {
    }

    public void onReceiveCaptchaCode(int code) {
    }

    public void onStatistics(String json) {
    }

    public void onSuccess(String result) {
    }

    public void onFailed(GT3ErrorBean errorBean) {
    }

    public void onClosed(int num) {
    }
}
