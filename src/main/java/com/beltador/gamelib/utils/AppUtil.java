/*
 * Reads package metadata for the host app through the Application held by PCSDK: package info,
 * application info, package name and version name, plus a foreground check. getAppInfo builds on
 * getPackageInfo, and the no-argument getVersionName passes the SDK's Application to the Context
 * overload.
 */
package com.beltador.gamelib.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;

import java.lang.reflect.Method;

public class AppUtil {

    /**
     * Returns null when the package lookup failed, because getPackageInfo then returns a blank
     * PackageInfo whose applicationInfo was never set.
     */
    public static ApplicationInfo getAppInfo() {
        return AppUtil.getPackageInfo().applicationInfo;
    }

    public static PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            // Only NameNotFoundException is caught, so the SDK must already hold its Application
            // when this runs.
            Context context = PCSDK.getInstance().getApplication();
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PGLog.e(e.getMessage());
            packageInfo = new PackageInfo();
        }
        return packageInfo;
    }

    public static synchronized String getPackageName() {
        Application application = PCSDK.getInstance().getApplication();
        if (application != null) {
            return application.getPackageName();
        }
        // Without a stored Application, the name is read by reflection from the static
        // currentPackageName of android.app.ActivityThread. The receiver passed to invoke is
        // ignored for a static method, and any failure leaves null.
        String packageName = null;
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            final Method method = clazz.getDeclaredMethod("currentPackageName");
            packageName = (String) method.invoke(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static String getVersionName() {
        Context context = PCSDK.getInstance().getApplication();
        return getVersionName(context);
    }

    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getApplicationContext()
                    .getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            PGLog.e(e.getMessage());
        }
        return "";
    }

    public static boolean isForeground(Context context) {
        // The context argument is not used; the answer comes solely from PcActivityManager.
        return PcActivityManager.isInForeground();
    }
}
