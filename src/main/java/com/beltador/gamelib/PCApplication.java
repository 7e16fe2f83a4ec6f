/*
 * Application subclass that runs each superclass lifecycle step first and then passes
 * attachBaseContext, onCreate and onTerminate on to the matching Sdk static hooks.
 */
package com.beltador.gamelib;

import android.content.Context;

import com.ano.gshell.AnoApplication;
import com.beltador.gamelib.sdk.Sdk;

public class PCApplication extends AnoApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Sdk.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Sdk.onCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Sdk.onTerminate(this);
    }
}
