package com.beltador.gamelib.utils.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state. The current NetworkInfo is the one the last connectivity broadcast carried
 * (NetworkConnectionReceiver); null until one arrives.
 */
public class NetworkUtil {

    /**
     * Volatile so readers on other threads see the NetworkInfo from the latest broadcast.
     */
    private static volatile NetworkInfo sCurrentNetWorkInfo;

    public static NetworkInfo getCurrentNetWorkInfo() {
        return sCurrentNetWorkInfo;
    }

    public static void setCurrentNetWorkInfo(NetworkInfo networkInfo) {
        sCurrentNetWorkInfo = networkInfo;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null context or missing service gives null, which both checks below treat as not
        // connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Whether the active network is connected.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Whether the active network is a connected Wi-Fi network.
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only TYPE_WIFI counts; a connected mobile or other network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
