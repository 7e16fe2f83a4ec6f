/*
 * Receives the alarm broadcasts that NotificationHelper schedules and, for its action only, logs
 * the event and posts a notification built from the title, body and extra carried in the intent.
 */
package com.beltador.gamelib.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltador.eki_library.log.PGLog;

public class PaperNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null){
            return;
        }
        // Broadcasts with any other action are ignored; this string must match the action that
        // NotificationHelper sets.
        if("com.beltador.notification".equals(intent.getAction())) {
            PGLog.d(" receive notification time = " + System.currentTimeMillis() +
                              " title = " + intent.getStringExtra("title"));
            NotificationHelper.showNotification(context, intent.getStringExtra("title"),intent.getStringExtra("body"),intent.getStringExtra("extra"));
        }
    }
}
