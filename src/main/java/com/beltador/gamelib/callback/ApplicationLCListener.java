package com.beltador.gamelib.callback;

import android.app.Application;
import android.content.Context;

/**
 * Application hook named by the manifest meta-data U8_APPLICATION_PROXY_NAME; PCSDK creates it
 * through its public no-arg constructor and forwards the Application events to it.
 */
public interface ApplicationLCListener {

    /**
     * Called before onCreate, while only the base context exists.
     */
    void attachBaseContext(Context base);

    void onCreate(Application application);

    void onTerminate();
}
