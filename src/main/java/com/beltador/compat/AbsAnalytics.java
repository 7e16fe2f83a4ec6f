/*
 * Base IAnalytics implementation whose lifecycle hooks do nothing, whose onActiveEvent at once
 * calls a non-null callback with null, and whose isSupportMethod reports every method as
 * supported.
 */
package com.beltador.compat;

import android.content.Context;

import com.beltador.gamelib.Plugin.base.IAnalytics;
import com.beltador.gamelib.Plugin.base.ICallback;

public abstract class AbsAnalytics implements IAnalytics {
    @Override
    public void onApplicationCreate(Context context) {
    }

    @Override
    public void init() {
    }

    @Override
    public void onActiveEvent(ICallback callback) {
        if (callback != null) {
            callback.callback(null);
        }
    }

    @Override
    public boolean isSupportMethod(String method) {
        // 默认设置为支持
        return true;
    }
}
