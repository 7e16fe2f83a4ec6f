package com.beltador.gamelib.Plugin.base;

import android.content.Context;

/**
 * Analytics plugin (id 5).
 */
public interface IAnalytics extends IPlugin {
    void onApplicationCreate(Context context);

    void init();

    /**
     * Answers through the callback rather than a return value, so possibly later.
     */
    void onActiveEvent(ICallback callback);

    void trackEvent(String eventName, String eventValue, int type);
}
