package com.beltador.gamelib.utils.download;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.R;

/**
 * The download notifications: the foreground one of the download services (progress), the
 * completion notice and the "paused, waiting for Wi-Fi" notice. Texts come from the game through
 * init (route download/keepAlive); until then the gamelib strings are used.
 */
public class DownloadNotificationUtils {

    private static final String CHANNEL_ID = "pcsdk_download_channel";
    /**
     * Progress and the Wi-Fi pause notice share this id and replace each other; cancel() only
     * removes this one.
     */
    private static final int NOTIFICATION_ID = 0x5d0;
    /**
     * A separate id, so the completion notice survives cancel() and a later progress update.
     */
    private static final int COMPLETED_ID = NOTIFICATION_ID + 1;

    /**
     * Volatile because init may run on a different thread from the one that builds notifications.
     */
    private static volatile String downloadingTitle;
    private static volatile String downloadingBody;
    private static volatile String title;
    private static volatile String body;

    public static void init(String downloadingTitle, String downloadingBody, String title, String body) {
        DownloadNotificationUtils.downloadingTitle = downloadingTitle;
        DownloadNotificationUtils.downloadingBody = downloadingBody;
        DownloadNotificationUtils.title = title;
        DownloadNotificationUtils.body = body;
    }

    public static int getNotificationId() {
        return NOTIFICATION_ID;
    }

    /**
     * A null or empty text from the game falls back to the gamelib string resource.
     */
    private static String text(Context context, String value, int fallback) {
        return TextUtils.isEmpty(value) ? context.getString(fallback) : value;
    }

    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = manager(context);
            // Needed on O and later before anything is posted on CHANNEL_ID. builder() calls this
            // every time, so an existing channel is left alone.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.pcsdk_download_channel_name), NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
            }
        }
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Opens the app (its launcher activity) when tapped.
     */
    private static PendingIntent openApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Null when the package has no launcher activity; tapping the notification then opens
        // nothing.
        if (intent == null) return null;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from M. Newer Android versions refuse a PendingIntent without
        // a mutability flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= PendingIntent.FLAG_IMMUTABLE;
        // Request code 0 with FLAG_UPDATE_CURRENT: all these notifications share one
        // PendingIntent.
        return PendingIntent.getActivity(context, 0, intent, flags);
    }

    private static NotificationCompat.Builder builder(Context context) {
        createNotificationChannel(context);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_small_icon)
                .setContentIntent(openApp(context));
    }

    private static Notification progressNotification(Context context, int progress) {
        return builder(context)
                .setContentTitle(text(context, downloadingTitle, R.string.pcsdk_download_downloading_title))
                .setContentText(text(context, downloadingBody, R.string.pcsdk_download_downloading_body))
                .setProgress(100, Math.max(0, Math.min(100, progress)), false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    /**
     * The notification FileDownloader's own service shows while it runs in the foreground.
     */
    public static Notification buildForegroundNotification(Application application) {
        return builder(application)
                .setContentTitle(text(application, downloadingTitle, R.string.pcsdk_download_downloading_title))
                .setContentText(text(application, downloadingBody, R.string.pcsdk_download_downloading_body))
                .setOngoing(true)
                .build();
    }

    public static Notification createProgressNotification(Context context) {
        // Starts at 0 so a service can go to the foreground before the first progress report.
        return progressNotification(context, 0);
    }

    public static void notifyProgress(Context context, int progress) {
        NotificationManager manager = manager(context);
        if (manager != null) {
            // Posted under getNotificationId(), so it replaces whatever notification that id shows
            // instead of adding one.
            manager.notify(NOTIFICATION_ID, progressNotification(context, progress));
        }
    }

    public static void notifyCompleted(Context context) {
        NotificationManager manager = manager(context);
        if (manager == null) return;
        Notification notification = builder(context)
                .setContentTitle(text(context, title, R.string.pcsdk_download_completed_title))
                .setContentText(text(context, body, R.string.pcsdk_download_completed_body))
                .setAutoCancel(true)
                .build();
        // Auto-cancel removes it on tap; cancel() does not touch it.
        manager.notify(COMPLETED_ID, notification);
    }

    /**
     * Wi-Fi-only downloads stopped because Wi-Fi went away; FailedTasksManager cancels it when
     * they resume.
     */
    public static void notifyPauseBecauseNetwork() {
        // Takes no Context; it does nothing until PCSDK has the application.
        Context context = PCSDK.getInstance().getApplication();
        if (context == null) return;
        NotificationManager manager = manager(context);
        if (manager == null) return;
        Notification notification = builder(context)
                .setContentTitle(text(context, downloadingTitle, R.string.pcsdk_download_downloading_title))
                .setContentText(context.getString(R.string.pcsdk_download_paused_wifi))
                .setAutoCancel(true)
                .build();
        // Replaces the progress notification under the same id.
        manager.notify(NOTIFICATION_ID, notification);
    }

    public static void cancel(Context context) {
        NotificationManager manager = manager(context);
        if (manager != null) {
            // Only the progress/pause id; the completion notice stays.
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
