package com.beltador.gamelib.ui.webview.js;

/**
 * One call from the web page, parsed from {"id","command","args"}: id is echoed back as the reply's
 * handleId, command names the JsCommand, and args is kept as JSON text (an object sent by the page
 * arrives as its JSON string).
 */
public class JsParameter {
    /**
     * Kept as it came and returned unchanged as the reply's handleId.
     */
    private String id;
    private String command;
    /**
     * Null when the call has no args key.
     */
    private String args;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }
}
