/*
 * Handles connectivity change broadcasts. It stores the latest NetworkInfo in NetworkUtil, then
 * tells each registered callback whether the network is available. The callback list is static, so
 * it is shared by every receiver instance.
 */
package com.beltador.gamelib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltador.gamelib.utils.download.NetworkUtil;

import java.util.ArrayList;

public class NetworkConnectionReceiver extends BroadcastReceiver {

    public static void registerCallbacks(Callback callback) {
        callbacks.add(callback);
    }

    public static void unregisterCallbacks(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Plain ArrayList: a callback added twice is notified twice, and each unregister removes one
     * entry.
     */
    private static ArrayList<Callback> callbacks = new ArrayList<>();
    public interface Callback{
        void onAvailable(NetworkInfo networkInfo);
        void onUnAvailable(NetworkInfo networkInfo);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            // Stored before the null check, so a null NetworkInfo is saved too.
            NetworkUtil.setCurrentNetWorkInfo(networkInfo);
            if (networkInfo == null) {
                return;
            }
            for (Callback callback: callbacks){
                if (callback == null)continue;
                // Only the CONNECTED state together with isAvailable() counts as available; a
                // CONNECTING network goes to onUnAvailable.
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    callback.onAvailable(networkInfo);
                } else {
                    callback.onUnAvailable(networkInfo);
                }
            }
        }
    }
}
