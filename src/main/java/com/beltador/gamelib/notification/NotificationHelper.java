/*
 * Schedules, cancels and displays local notifications through AlarmManager, and keeps the request
 * ids of scheduled alarms in PCPrefer as one comma-separated string. addNotification validates the
 * entity, picks an unused random id, builds a broadcast PendingIntent keyed by that id, reports
 * the result to Unity over the register callback and stores the id. cancel and cancelAll rebuild a
 * matching PendingIntent from stored ids to remove alarms, then rewrite the stored list. When an
 * alarm fires, PaperNotificationReceiver calls showNotification, which posts a notification that
 * opens the app's launch activity carrying the extra text.
 */
package com.beltador.gamelib.notification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.result.BaseResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class NotificationHelper {

    /**
     * Preference key under which the comma-joined id list is stored.
     */
    private static String LOCAL_NOTIFICATION = "LOCAL_NOTIFICATION";
    /**
     * Separator for the stored list and for cancel's input; ids are ints, so they never contain a
     * comma.
     */
    private static String SPLIT = ",";

    /**
     * 新增本地推送
     * 1、检查必要字段
     * 2、如果有通知类型相关字段，同时产生冲突
     * 3、获取一个唯一可追溯的请求ID，并且将此请求ID和策略存储在本地
     * 4、通过系统，定时调用本地通知策略
     * @param entity
     */
    public static void addNotification(NotificationEntity entity) {
        // A non-null message means the entity is invalid; it is sent back with code -4, and
        // nothing is scheduled or stored.
        String s = entity.paramValid();
        if (!TextUtils.isEmpty(s)) {
            PCSDK.getInstance()
                    .sendCB2Unity("papersdk://api/notification/register", new BaseResult(-4, s));
            return;
        }
        Random rd = new Random();
        int requestId = rd.nextInt();
        List<String> aliveList = getLocalList();
        //判断requestId是否已经存在，如果存在继续产生唯一ID
        while (aliveList.contains(String.valueOf(requestId))){
            rd = new Random();
            requestId = rd.nextInt();
        }
        Context context = PCSDK.getInstance().getActivity();

        int reqCode = requestId;
        Intent alarmIntent = new Intent(context, PaperNotificationReceiver.class);
        alarmIntent.setAction("com.beltador.notification");
        alarmIntent.putExtra("title", entity.getTitle());
        alarmIntent.putExtra("body", entity.getBody());
        alarmIntent.putExtra("extra", entity.getExtra());
        // The PendingIntent is matched by component, action and request code, not by extras, so
        // cancelNotification can rebuild it without title, body or extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode,
                                                                 alarmIntent,
                                                                 Build.VERSION.SDK_INT >= 31 ?
                                                                 PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                                                                 PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);

        // Any timeInterval other than -1 sets one alarm that many seconds from now; for example 90
        // fires at now + 90000 ms.
        if(entity.getTimeInterval()!=-1){
            // timeInterval 单位是秒
            if (Build.VERSION.SDK_INT >= 23) {
                // From API 23 the exact alarm may fire while the device is idle; older versions
                // use setExact.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                                                       entity.getTimeInterval() * 1000L +
                                                       System.currentTimeMillis(),pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, entity.getTimeInterval() * 1000L +
                                                     System.currentTimeMillis(),
                                                     pendingIntent);
            }
        } else if (!TextUtils.isEmpty(entity.getDateTime().getYear())) {
            // A dateTime with a year is one fixed moment, so it gets a single exact alarm at
            // getFirstTime, which is not moved forward in this case.
            if (Build.VERSION.SDK_INT >= 23) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                                                       entity.getDateTime().getFirstTime(),
                                                       pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                                      entity.getDateTime().getFirstTime(), pendingIntent);
            }
        } else {

            // Without a year the alarm repeats every getInterval milliseconds, starting from the
            // first future match that getFirstTime finds.
            long interval = entity.getDateTime().getInterval();
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, entity.getDateTime().getFirstTime(), interval, pendingIntent);
        }
        // Success reports the id as a string inside JSON, for example {"requestId":"12345"};
        // cancel accepts such ids, joined by commas.
        JSONObject params = new JSONObject();
        params.put("requestId",String.valueOf(requestId));
        PCSDK.getInstance().sendCB2Unity("papersdk://api/notification/register",
                                         new BaseResult(0,
                                                        params.toJSONString()));
        // aliveList was loaded before scheduling and is written back here with the new id
        // appended.
        aliveList.add(String.valueOf(requestId));
        setLocalList(aliveList);
    }

    /**
     * Takes ids joined by commas, for example "12,-7". Only ids already in the stored list are
     * cancelled and removed. Unknown ids, including the empty string, are skipped and never reach
     * Integer.parseInt.
     */
    public static void cancel(String reqIds) {
        List<String> cancelIds = Arrays.asList(reqIds.split(SPLIT));
        if (!cancelIds.isEmpty()) {
            List<String> localList = getLocalList();
            for (String s : cancelIds) {
                if (localList.contains(s)) {
                    cancelNotification(Integer.parseInt(s));
                    // remove(Object) drops the first string equal by value; it does not remove by
                    // index.
                    localList.remove(s);
                }
            }
            setLocalList(localList);
        }
    }

    public static void cancelAll() {
        List<String> localList = getLocalList();
        for (String s : localList) {
            cancelNotification(Integer.parseInt(s));
        }
        // Passing null makes setLocalList store an empty string, clearing every id at once.
        setLocalList(null);
    }

    /**
     * Rebuilds the intent with the same class, action and request code that addNotification used;
     * AlarmManager.cancel then removes any alarm whose PendingIntent matches, including repeating
     * ones.
     */
    private static void cancelNotification(int requestId) {
        Context context = PCSDK.getInstance().getActivity();
        int reqCode = requestId;
        Intent alarmIntent = new Intent(context, PaperNotificationReceiver.class);
        alarmIntent.setAction("com.beltador.notification");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode,
                                                                 alarmIntent,
                                                                 Build.VERSION.SDK_INT >= 31 ?
                                                                 PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                                                                 PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Returns a new ArrayList, so callers may add and remove. An empty stored string gives an
     * empty list rather than a list holding one empty string.
     */
    private static List<String> getLocalList() {
        String string = PCPrefer.getString(LOCAL_NOTIFICATION, "");
        if (TextUtils.isEmpty(string)) {
            return new ArrayList<String>();
        } else {
            return new ArrayList<>(Arrays.asList(string.split(SPLIT)));
        }
    }

    /**
     * A null or empty list is stored as an empty string, which getLocalList reads back as an empty
     * list.
     */
    private static void setLocalList(List<String> aliveList) {
        if (aliveList == null || aliveList.isEmpty()) {
            PCPrefer.setString(LOCAL_NOTIFICATION, "");
        } else {
            PCPrefer.setString(LOCAL_NOTIFICATION, TextUtils.join(SPLIT, aliveList));
        }
    }

    /**
     * 广播接受，展示消息
     */
    public static void showNotification(Context context, String title, String body, String extra) {
        // Stays null when the app has no launch intent: getLaunchIntentForPackage then returns
        // null, putExtra throws, the exception is logged and the notification is shown without a
        // tap action.
        PendingIntent pendingIntent = null;
        try {
            // Pass the intent to switch to the launch activity
            Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            launchIntent.putExtra("extra", extra);//extra 返回
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call
            // replaces the extra carried by the tap action of any earlier notification.
            pendingIntent = PendingIntent.getActivity(
                    context, 0, launchIntent,
                    Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                            PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            PGLog.w(e);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification needs a channel; the channel id is the package name, the
            // same id passed to the builder below.
            NotificationChannel channel = new NotificationChannel(
                    context.getPackageName(),
                    "notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = context.getSystemService(
                    NotificationManager.class);
            if (manager == null) {
                return;
            }
            manager.createNotificationChannel(channel);
            // Looks up the icon by name at runtime; if no such drawable exists, getIdentifier
            // returns 0 and the mipmap default_icon is tried next.
            int iconId = context.getResources().getIdentifier("paper_app_icon", "drawable",
                                                              context.getPackageName());
            if (iconId <= 0) {
                iconId = context.getResources().getIdentifier("default_icon", "mipmap",
                                                              context.getPackageName());
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName())
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setSmallIcon(iconId)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentText(body)
                    .setVibrate(new long[] {100, 250, 100, 250, 100, 250})
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_PROMO);
            // 点击通知时带 extra 打开应用
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            // The notification id is fixed at 0, so a new notification replaces any earlier one
            // from this helper that is still shown.
            manager.notify(0, builder.build());
        } else {
            NotificationManager manager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            int iconId = context.getResources().getIdentifier("paper_app_icon", "drawable",
                                                              context.getPackageName());
            if (iconId <= 0) {
                iconId = context.getResources().getIdentifier("default_icon", "mipmap",
                                                              context.getPackageName());
            }
            // Before API 26 the builder is created without a channel id.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setSmallIcon(iconId)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setContentText(body)
                    .setVibrate(new long[] {100, 250, 100, 250, 100, 250})
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_PROMO);
            // 点击通知时带 extra 打开应用
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            manager.notify(0, builder.build());
        }
    }
}
