/*
 * Holds two string values, cuid and extra, with package-visible fields and bean accessors.
 */
package com.beltador.gamelib.ui.webview;

public class JSAppExtra {

    String cuid;
    String extra;

    public String getCuid() {
        return cuid;
    }

    public String getExtra() {
        return extra;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
