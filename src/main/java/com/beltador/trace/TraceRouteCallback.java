package com.beltador.trace;

/**
 * 路由回调
 */
public interface TraceRouteCallback extends NativeTraceCallback {
    /**
     * @param code result code
     * @param message 域名或IP
     */
    default void onSuccess(int code, String message){}

    /**
     * @param code tag
     * @param message reason
     */
    default void onFailed(int code, String message){}

    /**
     * @param result ret
     */
    default void onUpdate(String result){}
}
