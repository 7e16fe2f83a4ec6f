/*
 * Mutable holder for the options of one web page launch, filled by fastjson from the JSON string
 * that callers pass to WebManager. Keys absent from the JSON keep their field defaults: the string
 * fields stay null, both bars are shown and the screen is not kept awake.
 */
package com.beltador.gamelib.ui.webview;

public class OpenWebParams {
    private String isLogin;
    private String url;
    /**
     * Read by WebManager.openWebDialog to pick the presentation; only "dialog", "view", "popup",
     * "toast", "fragment", "dialog_fragment" and "activity" open anything.
     */
    private String style;
    private String pushStyle;
    /**
     * Initialised here so a JSON without this key still shows the bar; only an explicit false
     * hides it.
     */
    private boolean showNavigationBar = true;
    private boolean showStatusBar = true;
    private boolean stayAwake = false;
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getIsLogin() {
        return isLogin;
    }

    /**
     * Stored as a string, so callers compare its text rather than test a boolean.
     */
    public void setIsLogin(String is_login) {
        this.isLogin = is_login;
    }

    public boolean isShowNavigationBar() {
        return showNavigationBar;
    }

    public void setShowNavigationBar(boolean showNavigationBar) {
        this.showNavigationBar = showNavigationBar;
    }

    public boolean isShowStatusBar() {
        return showStatusBar;
    }

    public void setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;
    }

    public String getPushStyle() {
        return pushStyle;
    }

    public void setPushStyle(String pushStyle) {
        this.pushStyle = pushStyle;
    }

    public boolean isStayAwake() {
        return stayAwake;
    }

    public void setStayAwake(boolean stayAwake) {
        this.stayAwake = stayAwake;

    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
