package com.beltador.gamelib.Plugin.base;

import android.app.Application;

/**
 * Push plugin (id 3).
 */
public interface IPush extends IPlugin {
    void onApplicationCreated(Application application);

    void onRegisterPush();

    String getDeviceId();

    void addTag(String[] tags);

    void removeTag(String[] tags);
}
