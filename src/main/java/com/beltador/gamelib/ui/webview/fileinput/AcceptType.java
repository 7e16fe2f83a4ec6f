/*
 * Pairs each accept kind with a MIME wildcard and a regular expression for matching accept
 * strings. Both come from the AcceptTypeState constants.
 */
package com.beltador.gamelib.ui.webview.fileinput;

public enum AcceptType {

    FILE(AcceptTypeState.TYPE_FILE, AcceptTypeState.REG_FILE),
    IMAGE(AcceptTypeState.TYPE_IMAGE, AcceptTypeState.REG_IMAGE),
    VIDEO(AcceptTypeState.TYPE_VIDEO, AcceptTypeState.REG_VIDEO);

    AcceptType(String type, String regex) {
        this.type = type;
        this.regex = regex;
    }

    public final String type;
    public final String regex;
}
