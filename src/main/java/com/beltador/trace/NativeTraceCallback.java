package com.beltador.trace;

/**
 * 本地路由回调
 */
public interface NativeTraceCallback {
    /**
     * Every callback has an empty default, so implementers override only the events they need.
     */
    default void onRoute(String domain, String ip){}
    default void onRoute(int hop, String ip, String delay, boolean ipLine){}
    default void onCurrentHop(int hop){}
    default void onHeader(String address, String ip, int hop, int size){}

    /**
     * @param delay delay value
     */
    default void onDelay(double delay){}

    /**
     * finish handle
     * @param code result code
     * @param message reason
     */
    default void onFinished(int code, String message){}
}
