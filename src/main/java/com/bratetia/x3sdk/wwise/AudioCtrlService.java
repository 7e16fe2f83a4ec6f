/*
 * Foreground service that shows an ongoing audio notification with play/pause and stop buttons and
 * relays taps on them to the binder held by AudioCtrl. A start intent initialises the binder,
 * pulls key/value data from it and builds the notification. A play/pause intent flips the play
 * flag, calls Play or Pause and rebuilds the notification with the new state. A stop intent, or
 * onDestroy, stops the binder and the service. Pairs persist in extraHashTable between rebuilds,
 * and screen or power broadcasts registered in onCreate re-run the start path.
 */
package com.bratetia.x3sdk.wwise;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bratetia.x3sdk.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AudioCtrlService extends Service {
    /**
     * Reused two-slot buffer holding the PlayState key/value pair sent on each play/pause tap.
     */
    private final String[] _sharedInfos = new String[]{"", ""};

    /**
     * Holds every key/value pair seen since the last StopAudioService; a later value for the same
     * key overwrites the earlier one.
     */
    private HashMap<String, String> extraHashTable = new HashMap<>();
    //是否正在通知中播放
    private boolean isPlaying = true;
    /**
     * Registered in onCreate and released in onDestroy; it is null whenever no receiver is
     * registered.
     */
    private LockerReceiver lockerReceiver;

    private void StartForegroundService() {
        Log.d("[Notification]", "==StartForegroundService==" + System.currentTimeMillis() + Log.getStackTraceString(new Exception()));
        // Init runs on every start intent and on every locker broadcast, not only once.
        AudioCtrl.getInstance().getBinder().Init();
        UpdateForegroundService();
    }

    public void UpdateForegroundService() {
        // Takes the binder's full array. With the default binder this is {"test1","test2"}, stored
        // as key "test1" with value "test2", which UpdateNotification ignores.
        String[] datas = AudioCtrl.getInstance().getBinder().GetDatas();
        sendNotify(datas);
    }

    public void sendNotify(String[] datas) {
        //更新一次数据
        // Built even without new data: a service started in the foreground must call startForeground.
        UpdateExtraDatas(datas);
        //更新xml，小扩展图

        RemoteViews smallView = new RemoteViews(AudioContext.CurrentApplicationContext.getPackageName(), R.layout.notification_view_12_shrink);
        RemoteViews bigViews = new RemoteViews(AudioContext.CurrentApplicationContext.getPackageName(), R.layout.notification_big_view);

        // Every stored pair is reapplied to the new RemoteViews, so fields missing from this
        // update keep their last values.
        Iterator<Map.Entry<String, String>> iterator = extraHashTable.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey();
            String value = next.getValue();
            UpdateNotification(key, value, smallView, bigViews);
        }

        //主面板绑定
        final Intent mainIntent = new Intent(AudioContext.CurrentService, AudioContext.CurrentActivityClass);
        // Launcher-style intent for tapping the notification body, aimed at the activity class
        // stored in AudioContext.
        mainIntent.setAction(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        PendingIntent contentPendingIntent = null;
        // Android S and later require an explicit mutability flag on a PendingIntent; the body
        // intent is made immutable there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentPendingIntent = PendingIntent.getActivity(AudioContext.CurrentApplicationContext, 0, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        }
        else
            contentPendingIntent = PendingIntent.getActivity(AudioContext.CurrentApplicationContext, 0, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        //播放暂停绑定
        final Intent playIntent = new Intent(AudioContext.CurrentApplicationContext, AudioContext.CurrentServiceClass);
        playIntent.setAction(AudioConst.ACTION.PLAYORPAUSE_ACTION);
        PendingIntent playPendingIntent = null;
        // The button intents are marked mutable on S and later; below S, no mutability flag is
        // passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            playPendingIntent = PendingIntent.getService(AudioContext.CurrentApplicationContext, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
        else
            playPendingIntent = PendingIntent.getService(AudioContext.CurrentApplicationContext, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //停止绑定
        final Intent stopIntent = new Intent(AudioContext.CurrentApplicationContext, AudioContext.CurrentServiceClass);
        // Play and stop both use request code 0 and the same service class; their different
        // actions keep the two PendingIntents distinct.
        stopIntent.setAction(AudioConst.ACTION.STOPFOREGROUND_ACTION);
        PendingIntent stopPendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            stopPendingIntent = PendingIntent.getService(AudioContext.CurrentApplicationContext, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
        else
            stopPendingIntent = PendingIntent.getService(AudioContext.CurrentApplicationContext, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //设置Button绑定
        smallView.setOnClickPendingIntent(R.id.iv_pause, playPendingIntent);
        // Both layouts use the same button ids, so the same two PendingIntents are attached to
        // each.
        smallView.setOnClickPendingIntent(R.id.iv_switch, stopPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.iv_pause, playPendingIntent);
        bigViews.setOnClickPendingIntent(R.id.iv_switch, stopPendingIntent);

        //设置Notify相关
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AudioContext.CurrentApplicationContext, AudioConst.CHANNEL_ID);
        // LOLLIPOP and later use a dedicated small icon; older versions use the round launcher
        // icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.notification_small_icon);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher_round);
        }
        builder.setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setOngoing(true);
        // The app name is read through CurrentMainActivity, so that field must be set as well as
        // the application context.
        String app_name = AudioContext.CurrentMainActivity.getResources().getString(R.string.app_name);
        builder.setTicker(app_name).setContentInfo(app_name);
        builder.setContentIntent(contentPendingIntent);
        // Swiping the notification away sends the same stop intent as the stop button.
        builder.setDeleteIntent(stopPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomContentView(smallView);
        } else {
            builder.setContent(smallView);
        }

        Notification notification = builder.build();
        // On O and later the channel must exist before startForeground posts the notification
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils.CreateChannel(AudioContext.CurrentApplicationContext, AudioConst.CHANNEL_ID, AudioConst.CHANNEL_NAME, AudioConst.CHANNEL_DESCRIPTION);
        }
        // Plain assignment: the flags set by the builder are replaced by FLAG_NO_CLEAR alone.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // Each call reposts under NOTIFY_ID, replacing the previous notification.
        startForeground(AudioConst.NOTIFY_ID, notification);
    }

    /**
     * Returns true when at least one pair was stored.
     */
    private boolean UpdateExtraDatas(String[] datas) {
        boolean result = false;
        if (datas != null && datas.length > 0) {
            // An odd length only logs an error; the trailing key is dropped, e.g. 5 items give
            // pairCount 2 and datas[4] is ignored.
            if (datas.length % 2 != 0) {
                Log.e("[Notification]", "GetDatas-KeyValue对，参数数量异常");
            }
            int pairCount = datas.length / 2;
            for (int i = 0; i < pairCount; i++) {
                int keyIndex = i * 2;
                String key = datas[keyIndex];
                String value = datas[keyIndex + 1];
                extraHashTable.put(key, value);
            }
            if (pairCount > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Applies one pair to both layouts; keys that match no AudioExtraDataType are ignored.
     */
    public void UpdateNotification(String key, String value, RemoteViews smallView, RemoteViews bigView) {
        Log.d("[Notification]", String.format("UpdateNotification==>key:%s, value:%s", key, value));
        Log.d("[Notification]", "GetSmallView--GetExpandView");
        switch (key) {
            case AudioConst.AudioExtraDataType.Name:
                //用户名
                smallView.setTextViewText(R.id.tv_sname, value);
                bigView.setTextViewText(R.id.tv_name, value);
                Log.d("[Notification]", "Name");

                break;
            case AudioConst.AudioExtraDataType.Title:
                //文本
                smallView.setTextViewText(R.id.tv_stext, value);
                bigView.setTextViewText(R.id.tv_text, value);
                Log.d("[Notification]", "Title");

                break;
            case AudioConst.AudioExtraDataType.Image:
                //用户图标
                Bitmap bitmap = GetBitmap(value);
                // The stored value is a file path and the views are new each time, so the image is
                // decoded and rounded again on every rebuild.
                bitmap = Utils.GetRoundBitmap(bitmap, 35.0f);
                if (bitmap != null) {
                    smallView.setImageViewBitmap(R.id.iv_logo, bitmap);
                    bigView.setImageViewBitmap(R.id.iv_head, bitmap);
                }
                Log.d("[Notification]", "Image");
                break;
            case AudioConst.AudioExtraDataType.PlayState:
                // Keeps isPlaying in step with the icon shown, so the next play/pause tap toggles
                // from the displayed state.
                AudioCtrlService service = null;
                if (AudioContext.CurrentService != null) {
                    service = (AudioCtrlService) AudioContext.CurrentService;
                }
                // Values other than Play or Pause change neither the flag nor the icon.
                if (value.equals(AudioConst.AudioExtraPlayType.Pause)) {
                    if (service != null) {
                        service.SetPlayState(false);
                    }
                    smallView.setImageViewResource(R.id.iv_pausebg, R.drawable.x3_radioplay_lockscreen_suspend_btn);
                    bigView.setImageViewResource(R.id.iv_pausebg, R.drawable.x3_radioplay_lockscreen_suspend_btn);
                } else if (value.equals(AudioConst.AudioExtraPlayType.Play)) {
                    if (service != null) {
                        service.SetPlayState(true);
                    }
                    smallView.setImageViewResource(R.id.iv_pausebg, R.drawable.x3_radioplay_lockscreen_play_btn);
                    bigView.setImageViewResource(R.id.iv_pausebg, R.drawable.x3_radioplay_lockscreen_play_btn);
                }
                Log.d("[Notification]", "PlayState");
                break;
            default:
                break;
        }
    }


    /**
     * Returns null for a path that cannot be decoded, because decodeFile reports failure with
     * null; the catch turns other exceptions into a log line.
     */
    private Bitmap GetBitmap(String filePath) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap == null) {
                Log.e("[Notification]", String.format("GetBitmap is null. filePath = %s", filePath));
            }
        } catch (Exception e) {
            Log.e("[Notification]", filePath);
        }
        return bitmap;
    }

    /**
     * These broadcasts are registered at runtime, and each one re-runs StartForegroundService.
     */
    private void registerLockerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        lockerReceiver = new LockerReceiver();
        registerReceiver(lockerReceiver, intentFilter);
    }

    private void unregisterLockerReceiver() {
        // The guard makes a second call do nothing, since unregisterReceiver throws for a receiver
        // that is not registered.
        if (lockerReceiver == null) return;
        unregisterReceiver(lockerReceiver);
        lockerReceiver = null;
    }

    //  接收屏幕数据
    public class LockerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            Log.e("[Notification]", "==Start-LockerReceiver==" + action);
            switch (action) {
                case Intent.ACTION_POWER_CONNECTED:
                case Intent.ACTION_SCREEN_OFF:
                case Intent.ACTION_SCREEN_ON:
                    // Each listed event re-initialises the binder and rebuilds the notification
                    // from the binder's current data.
                    StartForegroundService();
                    break;
                default:
                    Log.e("[Notification]", "==Unknown-LockerReceiver==" + action);
                    break;
            }
        }
    }

    public void SetPlayState(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    /**
     * Clears the cached pairs so a later start shows only fresh binder data, then stops the
     * binder, removes the notification and ends the service.
     */
    public void StopAudioService() {
        extraHashTable.clear();
        AudioCtrl.getInstance().getBinder().Stop();
        stopForeground(true);
        stopSelf();
    }

    /**
     * Focus is requested only on O and later; below O this method does nothing.
     */
    public void RequestFocus() {
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build();
            audioManager.requestAudioFocus(focusRequest);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Ties the receiver to the service lifetime; onDestroy unregisters it.
        registerLockerReceiver();
        // Publishes this instance so UpdateNotification can set its play flag.
        AudioContext.CurrentService = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑一起结束
        Log.d("[Notification]", "onDestroy-AudioCtrlService已销毁, LockerReceiver广播终止");
        unregisterLockerReceiver();
        // Stops the binder and clears the published instance, so later PlayState updates no longer
        // reach this service.
        if (AudioContext.CurrentService != null) {
            AudioCtrlService service = (AudioCtrlService) AudioContext.CurrentService;
            if (service != null) {
                service.StopAudioService();
            }
            AudioContext.CurrentService = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("[Notification]", "onStartCommand" + System.currentTimeMillis());
        // A null intent or an intent without an action does nothing, and START_NOT_STICKY asks the
        // system not to recreate the service for it.
        if (intent == null) return START_NOT_STICKY;
        String action = intent.getAction();
        if (TextUtils.isEmpty(action))
            return START_NOT_STICKY;
        if (action.equals(AudioConst.ACTION.STARTFOREGROUND_ACTION)) {
            Log.i("[Notification]", "Received Start Foreground Intent ");
            StartForegroundService();
        } else if (action.equals(AudioConst.ACTION.PLAYORPAUSE_ACTION)) {
            Log.i("[Notification]", "Clicked Play-Pause");
            // The flag flips before the command is sent: starting from true, the first tap calls
            // Pause and shows the Pause state.
            isPlaying = !isPlaying;
            if (isPlaying) {
                AudioCtrl.getInstance().getBinder().Play();
                _sharedInfos[0] = AudioConst.AudioExtraDataType.PlayState;
                _sharedInfos[1] = AudioConst.AudioExtraPlayType.Play;
            } else {
                AudioCtrl.getInstance().getBinder().Pause();
                _sharedInfos[0] = AudioConst.AudioExtraDataType.PlayState;
                _sharedInfos[1] = AudioConst.AudioExtraPlayType.Pause;
            }
            // Only the PlayState pair is passed; the other fields come from extraHashTable.
            SelfUpdateForegroundService(_sharedInfos);
        } else if (action.equals(AudioConst.ACTION.STOPFOREGROUND_ACTION)) {
            Log.i("[Notification]", "Received Stop Foreground Intent");
            StopAudioService();
        } else if (action.equals(AudioConst.ACTION.MAIN_ACTION)) {
            // 启动App主Activity
            Intent i = new Intent(this.getApplicationContext(), AudioContext.CurrentActivityClass);
            // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK, which is
            // set below.
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setAction(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.getApplicationContext().startActivity(i);
        }
        // Every action that gets this far returns the default Service result.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Rebuilds the notification from the given pairs without re-initialising or re-querying the
     * binder, unlike StartForegroundService.
     */
    private void SelfUpdateForegroundService(String[] datas) {
        sendNotify(datas);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
