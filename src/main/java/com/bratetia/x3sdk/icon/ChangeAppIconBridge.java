/*
 * Switches the launcher icon by enabling a target activity alias and disabling the component that
 * is currently running. It reports the outcome as ChangeAppIcon events, with code 1 or 0, through
 * PFCommonBridge. initialize sets the default alias, which changeAppIcon falls back to for
 * unusable input. getCurAppIcon maps the running component name back to the short form that
 * changeAppIcon accepts.
 */
package com.bratetia.x3sdk.icon;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bratetia.x3sdk.common.PFCommonBridge;
import com.bratetia.x3sdk.common.SDKBuzyType;
import com.unity3d.player.UnityPlayer;

public class ChangeAppIconBridge {
    /**
     * Alias used when changeAppIcon gets no usable name; it is set only by initialize and is
     * returned whole by getCurAppIcon.
     */
    private static String defaultActivityAliasName;
    private static String aliasPrefix = "com.bratetia.x3.";

    public static void initialize(String defaultAliasName) {
        Log.i("ChangeAppIconBridge","initialize" + ",defaultAliasName=" + defaultAliasName);
        defaultActivityAliasName = defaultAliasName;
    }

    public static void changeAppIcon(String activityAliasName) {
        Activity currentActivity = UnityPlayer.currentActivity;

        Log.i("ChangeAppIconBridge", "OriginActivityAliasName=" + activityAliasName);
        // Null, whitespace-only or the literal "default" all select the default alias, e.g. "  "
        // becomes defaultActivityAliasName before the prefix check.
        if (activityAliasName == null || activityAliasName.trim().equals("") || activityAliasName.equals("default")) {
            activityAliasName = defaultActivityAliasName;
        }
        // A bare name such as "Blue" becomes "com.bratetia.x3.Blue"; names with a dot are used as
        // given.
        if (!activityAliasName.contains(".")) {
            activityAliasName = aliasPrefix + activityAliasName;
        }
        Log.i("ChangeAppIconBridge", "CorrectActivityAliasName=" + activityAliasName);

        // With no current activity there is nothing to switch, so the method returns without
        // reporting any event.
        if (currentActivity == null || activityAliasName == null) {
            return;
        }

        ComponentName currentComponent = currentActivity.getComponentName();
        // A request for the alias already running reports success and never touches
        // PackageManager.
        if (activityAliasName.equals(currentComponent.getClassName())) {
            PFCommonBridge.onAndroidCallback(SDKBuzyType.ChangeAppIcon.getValue(), 0, 1);
            Log.i("ChangeAppIconBridge", "change same icon,return");
            return;
        }
        PackageManager packageManager = currentActivity.getPackageManager();

        // The target is resolved inside this app's package; an alias that does not exist makes
        // setComponentEnabledSetting throw IllegalArgumentException, which is handled below.
        ComponentName targetComponent = new ComponentName(currentActivity, activityAliasName);
        /*
         * 说明
         *
         * PackageManager.DONT_KILL_APP
         * 表示设置完Component状态后系统不会把你的应用杀掉。默认情况下，禁用或启用一个Component会把应用直接杀死。
         *
         * */
        try {
            // Code 1 is sent before the switch is attempted, so a missing alias produces 1 and
            // then 0 from the catch block.
            PFCommonBridge.onAndroidCallback(SDKBuzyType.ChangeAppIcon.getValue(), 0, 1);
            // DONT_KILL_APP keeps the process alive; the target is enabled first, so a missing alias
            // throws before the current one is disabled.
            packageManager.setComponentEnabledSetting(targetComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(currentComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        catch (IllegalArgumentException e) {
            Log.e("ChangeAppIconBridge", "change icon to " + activityAliasName + " does not exists");
            PFCommonBridge.onAndroidCallback(SDKBuzyType.ChangeAppIcon.getValue(), 0, 0);
        }
    }

    public static String getCurAppIcon() {
        Activity currentActivity = UnityPlayer.currentActivity;
        if (currentActivity == null) {
            return "";
        }

        // Strips the prefix for Unity, e.g. "com.bratetia.x3.Blue" returns "Blue"; the default alias
        // is returned whole even if it carries the prefix.
        String className = currentActivity.getComponentName().getClassName();
        if (className.equals(defaultActivityAliasName)) {
            return className;
        } else if (className.startsWith(aliasPrefix)) {
            return className.substring(aliasPrefix.length());
        } else {
            return className;
        }
    }
}
