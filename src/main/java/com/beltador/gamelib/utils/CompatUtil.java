/*
 * Holds SDK-level flags that are computed once when the class loads, and uses them to choose how
 * to open the app's notification settings screen. The notification check itself is delegated to
 * NotificationManagerCompat.
 */
package com.beltador.gamelib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

public class CompatUtil {
    /**
     * Each isAboveN is true when the running SDK_INT is at least N. For example, on SDK 28
     * isAbove26 is true and isAbove29 is false. The values are fixed at class initialization.
     */
    public static final boolean isAbove30 = Build.VERSION.SDK_INT >= 30;

    public static final boolean isAbove29 = Build.VERSION.SDK_INT >= 29;

    public static final boolean isAbove28 = Build.VERSION.SDK_INT >= 28;

    public static final boolean isAbove27 = Build.VERSION.SDK_INT >= 27;

    public static final boolean isAbove26 = Build.VERSION.SDK_INT >= 26;

    public static final boolean isAbove25 = Build.VERSION.SDK_INT >= 25;

    public static final boolean isAbove24 = Build.VERSION.SDK_INT >= 24;

    public static final boolean isAbove23 = Build.VERSION.SDK_INT >= 23;

    public static final boolean isAbove22 = Build.VERSION.SDK_INT >= 22;

    public static final boolean isAbove21 = Build.VERSION.SDK_INT >= 21;

    public static final boolean isAbove20 = Build.VERSION.SDK_INT >= 20;

    public static final boolean isAbove19 = Build.VERSION.SDK_INT >= 19;

    public static final boolean isAbove18 = Build.VERSION.SDK_INT >= 18;

    public static final boolean isAbove17 = Build.VERSION.SDK_INT >= 17;

    public static final boolean isAbove16 = Build.VERSION.SDK_INT >= 16;

    public static final boolean isAbove15 = Build.VERSION.SDK_INT >= 15;

    public static final boolean isAbove14 = Build.VERSION.SDK_INT >= 14;

    public static final boolean isAbove13 = Build.VERSION.SDK_INT >= 13;

    public static final boolean isAbove12 = Build.VERSION.SDK_INT >= 12;

    public static final boolean isAbove11 = Build.VERSION.SDK_INT >= 11;

    public static final boolean isAbove10 = Build.VERSION.SDK_INT >= 10;

    /**
     * This is the same test, made against the GINGERBREAD constant, which is level 9.
     */
    public static final boolean isAbove9 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;

    private CompatUtil() {
    }

    /**
     * 是否允许通知提示
     *
     * @param context 上下文对象
     * @return boolean boolean
     */
    public static boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    /**
     * 打开通知设置
     *
     * @param context the context
     */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        String packageName = context.getPackageName();
        // Branches are tested newest first, so a device takes only the first one that matches.
        // Level 26 and up opens the per-app notification screen with the package passed as an
        // extra. Levels 19 to 25 open the app details screen addressed by a package URI; for
        // example, SDK 23 gets package:<name> as its data.
        if (CompatUtil.isAbove26) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        } else if (CompatUtil.isAbove19) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + packageName));
        } else {
            // Only the branches below 19 add FLAG_ACTIVITY_NEW_TASK. Below level 9 the screen is
            // addressed by an explicit component plus a package-name extra instead of by an
            // action.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (CompatUtil.isAbove9) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", packageName, null));
            } else {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
            }
        }
        // No handler wraps startActivity, so an ActivityNotFoundException for a missing settings
        // screen reaches the caller.
        context.startActivity(intent);
    }

}
