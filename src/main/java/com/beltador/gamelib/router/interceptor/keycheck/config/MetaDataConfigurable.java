/*
 * Checks keys against the application's manifest meta-data, read once into a single instance for
 * the whole process. getInstance is synchronized and builds that instance on the first call from
 * the Context it receives; later calls ignore their Context. isConfigured tests only whether the
 * key is present, so an empty or false value still counts as configured.
 */
package com.beltador.gamelib.router.interceptor.keycheck.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.beltador.gamelib.router.interceptor.keycheck.Configurable;

public class MetaDataConfigurable implements Configurable {

    private final Bundle metaData;

    private MetaDataConfigurable(Context context) {
        Bundle bundle;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            bundle = appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            bundle = null;
        }
        // A missing package or absent meta-data falls back to an empty Bundle, so every key then
        // reports missing.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Keeps a copy of the bundle, so key checks run against this instance's own Bundle.
        metaData = new Bundle(bundle);
    }

    public static synchronized MetaDataConfigurable getInstance(Context context) {
        if (SingletonHolder.instance == null) {
            SingletonHolder.instance = new MetaDataConfigurable(context);
        }
        return SingletonHolder.instance;
    }

    @Override
    public boolean isConfigured(String key) {
        return metaData.containsKey(key);
    }

    @Override
    public String location() {
        return Configurable.TYPE_META;
    }

    private static class SingletonHolder {
        static volatile MetaDataConfigurable instance;
    }
}
