/*
 * Receives Firebase Cloud Messaging pushes and turns messages with a notification payload into a
 * system notification that opens the app's launch activity. Messages whose data holds the
 * AppsFlyer uninstall-tracking key are ignored, and each new registration token is passed to
 * AppsFlyer. From Android O onward, notifications are posted on a channel named after the package.
 * Every notification uses the fixed ID 0, so a new one replaces the previous one still shown.
 */
package com.beltador.oversea.impl.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class DzFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        Log.d("pcsdk", "receive msg = " + message.getMessageId());

        // Messages carrying this data key are consumed silently and never shown.
        if (message.getData().containsKey("af-uinstall-tracking")) {
            return;
        }

        RemoteMessage.Notification notification = message.getNotification();
        // data-only messages carry no notification payload
        if (notification == null) {
            return;
        }
        showNotification(notification);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The new token is handed to AppsFlyer so its uninstall measurement can keep reaching this
        // device.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), s);
    }

    private void showNotification(RemoteMessage.Notification notification) {

        Intent notificationTargetIntent = null;
        PendingIntent notificationPendingIntent = null;

        try {
            PackageManager pm = getPackageManager();
            // Tapping opens the app's own launch activity; request code 0 with FLAG_UPDATE_CURRENT
            // reuses one pending intent across notifications, and API 31 and later require a
            // mutability flag, hence FLAG_IMMUTABLE.
            notificationTargetIntent = pm.getLaunchIntentForPackage(getPackageName());

            notificationPendingIntent = PendingIntent.getActivity(this, 0,
                    notificationTargetIntent, (Build.VERSION.SDK_INT >= 31) ?
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                            PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            // If building the intent fails, the notification is still posted, just without a tap
            // action.
            Log.d("pcsdk", e.getMessage());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel ID is the package name; creating it on every message is harmless because
            // an existing channel with the same ID keeps its settings.
            String channelId = getPackageName();
            NotificationChannel channel = new NotificationChannel(channelId,
                    "notification", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if(notificationManager==null){
                return;
            }
            notificationManager.createNotificationChannel(channel);

            NotificationCompat.Builder builder;
            builder = new NotificationCompat.Builder(this, channelId)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)//设置默认的提示音，振动方式，灯光
                    .setSmallIcon(getResources().getIdentifier(
                            "paper_app_icon",
                            "drawable",
                            getPackageName()))
                    .setAutoCancel(true)
                    .setContentTitle(notification.getTitle())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getBody()))
                    .setContentText(notification.getBody())
                    .setTicker(notification.getTicker())
                    .setVibrate(new long[]{100, 250, 100, 250, 100, 250})
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_PROMO)
            ;
            if(notificationPendingIntent != null) {
                builder.setContentIntent(notificationPendingIntent);
            }

            // ID 0 on every post means each new notification replaces the one currently shown.
            notificationManager.notify(0, builder.build());
        } else {
            // Before Android O there are no channels, so the builder is created without a channel
            // ID but otherwise matches the branch above.
            android.app.NotificationManager nm = (android.app.NotificationManager) getApplicationContext().getSystemService("notification");
            if(nm==null){
                return;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder
                    .setDefaults(NotificationCompat.DEFAULT_ALL)//设置默认的提示音，振动方式，灯光
                    .setSmallIcon(getResources().getIdentifier(
                            "paper_app_icon",
                            "drawable",
                            getPackageName()))
                    .setAutoCancel(true)
                    .setContentTitle(notification.getTitle())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.getBody()))
                    .setContentText(notification.getBody())
                    .setTicker(notification.getTicker())
                    .setVibrate(new long[]{100, 250, 100, 250, 100, 250})
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_PROMO)
            ;
            if(notificationPendingIntent != null) {
                builder.setContentIntent(notificationPendingIntent);
            }

            nm.notify(0, builder.build());
        }
    }
}
