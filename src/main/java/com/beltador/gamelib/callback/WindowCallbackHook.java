package com.beltador.gamelib.callback;

import android.view.Window;

/**
 * Puts a WindowCallbackWrapper in front of a window's callback. getInstance reuses the hook
 * already installed on the window, so the handlers set last win and the original callback is
 * wrapped only once.
 */
public class WindowCallbackHook extends WindowCallbackWrapper {

    private WindowCallbackHook(Window.Callback wrapped) {
        super(wrapped);
    }

    public static WindowCallbackHook getInstance(Window window) {
        // If another wrapper was put over the hook, this instanceof test fails and a second hook
        // is stacked on top.
        Window.Callback callback = window.getCallback();
        if (callback instanceof WindowCallbackHook) {
            return (WindowCallbackHook) callback;
        }
        WindowCallbackHook hook = new WindowCallbackHook(callback);
        window.setCallback(hook);
        return hook;
    }

    @Override
    public WindowCallbackHook setDispatchKeyEvent(DispatchKeyEvent dispatchKeyEvent) {
        super.setDispatchKeyEvent(dispatchKeyEvent);
        return this;
    }

    @Override
    public WindowCallbackHook setDispatchTouchEvent(DispatchTouchEvent dispatchTouchEvent) {
        super.setDispatchTouchEvent(dispatchTouchEvent);
        return this;
    }
}
