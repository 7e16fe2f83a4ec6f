package com.beltador.gamelib.ui.webview.js;

/**
 * Lets the bridge show, hide or close the window holding the WebView.
 */
public interface WebWindowController {

    /**
     * 显示 WEB 页面
     */
    void show();

    /**
     * 隐藏 WEB 页面
     */
    void hide();

    /**
     * 关闭 WEB 页面
     */
    void close();
}
