/*
 * Shows download progress as a foreground-service notification, driven by static calls from the
 * game. Each static helper builds an Intent with a `STATE` action code and starts the service.
 * `onStartCommand` dispatches on that code to `DownloadNotificationUtils` to update, complete or
 * drop the notification. Progress arrives either directly through `notifyProgress`, or by polling
 * an `IDownload` once a second after `registerDownloadCallback`; polled values are shown only
 * while the app is in the background. While progress is below 100, a foreground listener stops the
 * service when the app returns to the foreground, posting the stop on the shared `handler`.
 */
package com.beltador.gamelib.utils.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.MainThreadUtil;
import com.beltador.gamelib.utils.ParseTypeUtils;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.Results;

public class DownloadService extends Service {

    private static final String TAG = "DownloadService";

    /**
     * Intent extra keys: `NOTIFICATION_PROGRESS` carries the percentage and `STATE` carries one of
     * the `Action` codes.
     */
    private static final String NOTIFICATION_PROGRESS = "NOTIFICATION_PROGRESS";

    private static final String STATE = "STATE";

    private static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";

    private static final String NOTIFICATION_CONTENT = "NOTIFICATION_CONTENT";

    /**
     * Registered while progress is below 100 and removed on finish, so returning to the foreground
     * stops the notification service at most through one listener.
     */
    private static volatile PcActivityManager.OnForeBackground foreBackgroundListener;

    /**
     * Does work only when a listener is registered. It also drops `handler`, so the next
     * `notifyProgress` creates a new one on its caller's looper.
     */
    private static void clearForeBackgroundListener() {
        if (foreBackgroundListener != null) {
            PcActivityManager.remove(foreBackgroundListener);
            foreBackgroundListener = null;
            handler = null;
        }
    }

    /**
     * Consecutive action codes 1 to 4. The value 0, which `getIntExtra` returns when `STATE` is
     * absent, matches none of them, so such an Intent is ignored by `onStartCommand`.
     */
    private static final class Action {

        private static final int START = 1;

        private static final int UPDATE_PROGRESS = START + 1;

        private static final int FINISH = UPDATE_PROGRESS + 1;

        private static final int STOP = FINISH + 1;
    }

    /**
     * Created lazily by `notifyProgress` on the calling thread's looper, and cleared with the
     * listener after completion. The listener uses it to post the stop.
     */
    private static Handler handler;

    /**
     * Stops the service, which takes the ongoing notification away through `stopForeground`, then
     * reports success to the Unity callback.
     */
    public static void clearNotification(String callback, String json) {
        DownloadService.stopService(PCSDK.getInstance().getApplication());
        PCSDK.getInstance().sendCB2Unity(callback, Results.success());
    }

    /**
     * Registers at most one listener: later calls do nothing while one is already set.
     */
    private static void initForeBackgroundListener() {
        if (foreBackgroundListener == null) {
            foreBackgroundListener = new PcActivityManager.OnForeBackground() {
                @Override
                public void onForeBackground(boolean isBackground) {
                    // Only the switch to the foreground stops the service; the stop is posted to
                    // the handler instead of run inside the listener callback.
                    if (!isBackground) {
                        // If `handler` has already been cleared by `clearForeBackgroundListener`,
                        // nothing is posted and the service keeps running.
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DownloadService.stopService(PCSDK.getInstance().getApplication());
                                }
                            });
                        }
                    }
                }
            };
            PcActivityManager.register(foreBackgroundListener);
        }

    }

    /**
     * Reads four optional texts from the JSON and hands them to `DownloadNotificationUtils.init`,
     * which uses them when building the notifications. Success is always reported back afterwards.
     */
    public static void notify(String callback, String json) {
        JSONObject object = JSON.parseObject(json);
        String title = ParseTypeUtils.getString(object, "title", true);
        String body = ParseTypeUtils.getString(object, "body", true);
        String downloadingTitle = ParseTypeUtils.getString(object, "downloadingTitle", true);
        String downloadingBody = ParseTypeUtils.getString(object, "downloadingBody", true);
        DownloadNotificationUtils.init(downloadingTitle, downloadingBody, title, body);
        PCSDK.getInstance().sendCB2Unity(callback, Results.success());
    }

    /**
     * Routes a percentage. Values 0 to 99 update the notification and arm the foreground listener.
     * Exactly 100 shows completion and disarms it. Any other value, such as -1 or 150, is ignored.
     * For example, 42 sends `UPDATE_PROGRESS` with 42.
     */
    public static void notifyProgress(int progress) {
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }
        if (progress >= 0 && progress < 100) {
            DownloadService.updateProgress(PCSDK.getInstance().getApplication(), progress);
            initForeBackgroundListener();
        } else if (progress == 100) {
            DownloadService.showFinish(PCSDK.getInstance().getApplication());
            clearForeBackgroundListener();
        }
    }

    /**
     * Skips updates while the app is in the foreground, so the notification only tracks progress
     * in the background.
     */
    public static  void notifyProgressWhenBackground(int progress) {
        if (PcActivityManager.isInBackground()) {
            notifyProgress(progress);
        }
    }

    /**
     * Drives `notifyProgress` straight from the JSON `progress` value, without the background
     * check used by polling.
     */
    public static void notifyTest(String callback, String json) {
        JSONObject object = JSON.parseObject(json);
        int progress = ParseTypeUtils.getInt(object, "progress");
        notifyProgress(progress);
        PCSDK.getInstance().sendCB2Unity(callback, Results.success());
    }

    private static final int DOWNLOAD_CALLBACK_INTERVAL = 1000;

    /**
     * Source of the progress that the polling runnable reads; it is null when no polling is
     * wanted.
     */
    private static IDownload iDownloadCallback;

    /**
     * Polls the callback once per `DOWNLOAD_CALLBACK_INTERVAL`. It reschedules itself while
     * progress is below 100, even in the foreground where nothing is shown. It stops after
     * reaching 100 or more, or when the callback has been cleared.
     */
    private static final Runnable runnable  = new Runnable() {
        @Override
        public void run() {
            PGLog.d(TAG + "  callback from game");
            if (iDownloadCallback != null) {
                int progress = iDownloadCallback.getProgress();
                PGLog.d(TAG + "  progress from game: " + progress);
                DownloadService.notifyProgressWhenBackground(progress);

                if (progress < 100) {
                    MainThreadUtil.postDelayed(runnable, DOWNLOAD_CALLBACK_INTERVAL);
                }

            }
        }
    };

    /**
     * Removing any pending post before posting again keeps a single polling chain when this is
     * called repeatedly. Passing null only clears the field; an already pending run then finds it
     * null and ends the chain.
     */
    public static void registerDownloadCallback(IDownload callback) {
        PGLog.d(TAG + " registerDownloadCallback");
        iDownloadCallback = callback;

        if (iDownloadCallback != null) {
            Runnable runnable = DownloadService.runnable;
            MainThreadUtil.remove(runnable);
            MainThreadUtil.postDelayed(runnable, DOWNLOAD_CALLBACK_INTERVAL);
        }
    }

    /**
     * Sends `FINISH`. From Android O on, this goes through `startForegroundService`, whose failure
     * is only logged, so the caller never sees an exception.
     */
    public static void showFinish(Context context) {
        PGLog.d(" show finish");

        Intent serviceIntent = new Intent(context, DownloadService.class);
        serviceIntent.putExtra(STATE, Action.FINISH);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {
                context.startForegroundService(serviceIntent);
            } catch (Exception e) {
                e.printStackTrace();
                PGLog.e(TAG + " showFinish failed", e);
            }
        } else {
            context.startService(serviceIntent);
        }
    }

    /**
     * Sends `START`, which resets the notification to 0 percent.
     */
    public static void start(Context context) {

        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(STATE, Action.START);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {
                context.startForegroundService(intent);
            } catch (Exception e) {
                PGLog.e(TAG + " cannot start download service", e);
            }
        } else {
            context.startService(intent);
        }
    }

    /**
     * The stop request also goes through `startForegroundService`. This works because `onCreate`
     * calls `startForeground` whenever the service is created, before `onStartCommand` calls
     * `stopSelf`.
     */
    private static void stopService(Context context) {

        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(STATE, Action.STOP);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {
                context.startForegroundService(intent);
            } catch (Exception e) {
                e.printStackTrace();
                PGLog.e(TAG + " stop failed", e);
            }
        } else {
            context.startService(intent);
        }
    }

    /**
     * Cancels the pending poll before clearing the callback, so no further progress is read.
     */
    public static void unregisterDownloadCallback() {
        PGLog.d(TAG + " unregisterDownloadCallback");
        MainThreadUtil.remove(runnable);
        iDownloadCallback = null;

    }

    /**
     * Sends `UPDATE_PROGRESS` with the percentage as an extra. A negative value reaches the
     * service but does not change the notification.
     */
    public static void updateProgress(Context context, int progress) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(NOTIFICATION_PROGRESS, progress);
        intent.putExtra(STATE, Action.UPDATE_PROGRESS);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {
                context.startForegroundService(intent);
            } catch (Exception e) {
                PGLog.e(TAG + " download service update progress failed", e);
            }
        } else {
            context.startService(intent);
        }
    }


    /**
     * The service is used only through started Intents, so binding returns no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The channel is created before `startForeground`, because from Android O on a notification
     * needs its channel to exist. Calling `startForeground` here covers the requirement that
     * follows each `startForegroundService` call.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        DownloadNotificationUtils.createNotificationChannel(this);
        startForeground(DownloadNotificationUtils.getNotificationId(), DownloadNotificationUtils.createProgressNotification(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each Intent carries exactly one action; a missing `STATE` becomes 0 and falls through
        // every branch.
        int state = intent.getIntExtra(STATE, 0);
        PGLog.d(TAG + " state=" + state);
        if (state == Action.START) {
            DownloadNotificationUtils.notifyProgress(this, 0);
            PGLog.d(TAG + " start");
        } else if (state == Action.UPDATE_PROGRESS) {
            int progress = intent.getIntExtra(NOTIFICATION_PROGRESS, 0);
            if (progress >= 0) {
                DownloadNotificationUtils.notifyProgress(this, progress);
            }
            PGLog.d(TAG + " show notification, progress: " + progress);
        } else if (state == Action.FINISH) {
            // From Android N on, the ongoing foreground notification is removed first. The
            // completion notification is posted after that removal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(true);
            }
            stopSelf();
            DownloadNotificationUtils.notifyCompleted(this);
            PGLog.d(TAG + " show notification completely");
        } else if (state == Action.STOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(true);
            }
            stopSelf();
            PGLog.d(TAG + " stop");
        }
        // After the process is killed, the system does not recreate the service; the next helper
        // call starts it again.
        return START_NOT_STICKY;
    }
}
