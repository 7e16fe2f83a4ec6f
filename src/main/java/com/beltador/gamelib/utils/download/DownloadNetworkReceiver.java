package com.beltador.gamelib.utils.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltador.eki_library.log.PGLog;

/**
 * Registered at run time by FileDownloaderWrapper for Wi-Fi and connectivity changes. While Wi-Fi
 * is down, failed Wi-Fi-only tasks are kept for later; once Wi-Fi is back they are restarted, and
 * tasks without a network limit restart on any connection.
 */
public class DownloadNetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both flags come from the active network at the moment of receipt, not from the intent's
        // extras, so a late broadcast still acts on the current state.
        boolean wifi = NetworkUtil.isWifiConnected(context);
        boolean connected = NetworkUtil.isConnected(context);
        PGLog.d("DownloadNetworkReceiver: " + intent.getAction() + " wifi=" + wifi + " connected=" + connected);
        // A Wi-Fi-only task failing while Wi-Fi is down failed because of the network: keep it.
        FailedTasksManager.setCanAddFailedTaskOfRequiredWifi(!wifi);
        // A connected Wi-Fi network also counts as connected, so both resume calls run then.
        if (wifi) {
            FailedTasksManager.resumeFailedTasksOfRequiredWifiOnUiThread();
        }
        // On mobile data only tasks without a network limit restart; Wi-Fi-only ones keep waiting.
        if (connected) {
            FailedTasksManager.resumeFailedTasksOfNoLimitOnUiThread();
        }
    }
}
