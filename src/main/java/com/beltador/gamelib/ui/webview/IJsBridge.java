/*
 * Defines the contract for native code that serves a web page: navigation, running JavaScript,
 * returning results to the page, sharing, permissions and activity results. The optional
 * operations are default no-op methods, and the getters default to null. Methods that receive
 * activity results are tagged with a runtime annotation.
 */
package com.beltador.gamelib.ui.webview;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.webkit.WebView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface IJsBridge {

    /**
     * Names of page-side JavaScript functions the native side can invoke.
     */
    String JS_onNativeEvent = "onNativeEvent";
    String JS_onNativeMessage = "onNativeMessage";

    /**
     * 返回上一页
     */
    void back();

    /**
     * 执行js代码
     */
    void callJs(String functionName, Object... methodParams);

    /**
     * 关闭当前窗口
     */
    void closePage();

    /**
     * Returns null unless an implementation supplies launch data.
     */
    default String getLaunchParameters() { return null; }

    default WebView getWebView() { return null; }

    /**
     * 隐藏当前活动窗口
     */
    default void hide() {}

    /**
     * 原生activity回调
     */
    @ActivityCallback
    default void onActivityResult(int request, int result, Intent data) {}

    /**
     * 原生activity回调
     */
    @ActivityCallback
    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    /**
     * 刷新当前页面
     */
    void refreshPage();

    /**
     * 申请权限
     */
    default void requestPermission(String permission, int requestCode, ActivityCompat.OnRequestPermissionsResultCallback callback) {}

    default void runScript(String js) {}

    /**
     * js接口执行回调
     */
    void sendToWeb(JSCallbackBean result);

    /**
     * 分享
     */
    void share(String platform, String shareMessage);

    /**
     * 显示当前活动窗口
     */
    default void show() {}

    /**
     * Runtime retention lets this marker be found by reflection on implementing classes.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface ActivityCallback {
    }
}
