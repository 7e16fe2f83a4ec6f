/*
 * Creates a low-importance notification channel on API 26 and above, once per id. If a channel
 * with that id already exists it is left as it is, so a later call with a new name or description
 * changes nothing. Below API 26 the call does nothing.
 */
package com.bratetia.x3sdk.wwise;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

public class NotificationUtils {
    public static void CreateChannel(Context mContext, String channel_id, CharSequence channel_name, String description){
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Falls back to the class-keyed getSystemService lookup when the string-keyed one
            // returns null.
            if (mManager == null) {
                mManager = mContext.getSystemService(NotificationManager.class);
            }
            if (mManager.getNotificationChannel(channel_id) == null) {

                // IMPORTANCE_LOW shows the notification without sound; vibration is also off and
                // the launcher badge hidden.
                NotificationChannel channel = new NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(description);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setShowBadge(false);
                channel.enableVibration(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mManager.createNotificationChannel(channel);
            }
        }
    }
}
