/*
 * Checks, requests and records Android runtime permissions for the SDK. Permission names first
 * pass through transformPermission, which maps them to an empty string when they are unavailable
 * at the current API level. A SharedPreferences file named "permissions" remembers each name ever
 * requested. requestPermission stores -1 for new names. PermissionRequestCallback, once added by
 * registerPermissionRequestCallback, then overwrites each entry with the platform's grant result.
 * hasRequested, getRequestedResult and getPermissionInfo read that file, while getPermissionState
 * asks AppOpsManager instead of the permission system.
 */
package com.beltador.gamelib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.beltador.gamelib.model.bean.PermissionInfo;

public class PermissionUtils {
    /**
     * Default request code used by the shorter requestPermission overload and the only code
     * handlePermissionResult accepts.
     */
    private static final int PERMISSION_REQUEST_CODE = 1121;

    public static final String POST_NOTIFICATION = "android.permission.POST_NOTIFICATIONS";

    private static SharedPreferences permissionSp;

    /**
     * Opens the preferences lazily from the SDK's application context, so PCSDK must already hold
     * an application before the first call.
     */
    private static SharedPreferences getPermissionSp() {
        if (permissionSp == null) {
            permissionSp = PCSDK.getInstance().getApplication()
                    .getSharedPreferences("permissions", Context.MODE_PRIVATE);
        }
        return permissionSp;
    }

    /**
     * Below Android M, permissions are granted at install time, so this reports true without
     * asking.
     */
    public static boolean checkPermisson(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        permission = transformPermission(permission);
        // An empty name means transformPermission judged the permission unavailable at this API
        // level, which counts as not granted.
        if (TextUtils.isEmpty(permission)) {
            return false;
        }

        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取权限申请状态
     * @param permission 需要获取的权限
     * @return 权限获取状态对象
     */
    public static PermissionInfo getPermissionInfo(String permission) {
        // The name is checked as given, without transformPermission, against the SDK's application
        // context.
        boolean granted = ContextCompat.checkSelfPermission(
                PCSDK.getInstance().getApplication(),
                permission
        ) == PackageManager.PERMISSION_GRANTED;
        PermissionInfo info;
        // The second constructor argument is true only when the permission is neither granted nor
        // recorded in the preferences. A denied permission that was asked for before gets false,
        // false.
        if (granted) {
            info = new PermissionInfo(true,  false);
        } else if (hasRequested(permission)) {
            info = new PermissionInfo(false, false);
        } else {
            info = new PermissionInfo(false, true);
        }
        info.setRequested(hasRequested(permission));
        return info;
    }

    /**
     * Reads the app-op mode for this permission under the calling uid. It is false below KitKat,
     * when no AppOpsManager is available, or when transformOp yields no op, which covers every
     * permission below M and any unmapped name.
     */
    public static boolean getPermissionState(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            return appOpsManager != null
                    && !TextUtils.isEmpty(transformOp(permission))
                    && appOpsManager
                        .checkOpNoThrow(
                                transformOp(permission),
                                Binder.getCallingUid(),
                                context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        }
        return false;
    }

    /**
     * Returns the stored value, or -1 when absent. A stored -1 means either requested but no
     * result recorded yet, or denied, since PackageManager.PERMISSION_DENIED is also -1.
     */
    public static int getRequestedResult(String permission) {
        return getPermissionSp().getInt(permission, -1);
    }

    public static boolean granted(Context context, String permission) {
        return checkPermisson(context, permission);
    }

    /**
     * @param i 权限请求码
     * @param strings 请求的权限列表
     * @param ints 授权的结果列表
     * @return 请求码匹配且第一个权限已授予时返回 true
     */
    @Deprecated
    public static boolean handlePermissionResult(int i, String[] strings, int[] ints) {
        // Only the first result is inspected. For example, code 1121 with results {0, -1} gives
        // true, and an empty results array gives false.
        return i == PERMISSION_REQUEST_CODE
                && ints.length > 0
                && ints[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasRequested(String permission) {
        return getPermissionSp().contains(permission);
    }

    public static boolean isPermissionGranted(int i, String[] strings, int[] ints) {
        return handlePermissionResult(i, strings, ints);
    }

    /**
     * Builds on one device model string, it opens the general application settings list. Otherwise
     * it opens this app's own details page through a "package:" URI.
     */
    public static void jumpSettings(Context context) {
        if (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.contains("vivo X21")) {
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
        } else {
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null)));
        }
    }

    /**
     * Each call adds a new listener instance, so results are persisted only after this has run.
     */
    public static void registerPermissionRequestCallback() {
        PCSDK.getInstance().addActivityLifeCycleListener(new PermissionRequestCallback());
    }

    /**
     * Unavailable names become empty strings in the array sent to the platform. The names are then
     * recorded with -1 through setRequests(String...), not with the request code i.
     */
    public static void requestPermission(final Activity activity, final int i, String... permissions){
        String[] realPermissions = new String[permissions.length];
        for (int index = 0; index < permissions.length; index++) {
            realPermissions[index] = transformPermission(permissions[index]);
        }
            ActivityCompat.requestPermissions(activity, realPermissions, i);
        setRequests(realPermissions);
    }

    public static void requestPermission(final Activity activity, String... permissions) {
        requestPermission(activity, PERMISSION_REQUEST_CODE, permissions);
    }

    public static boolean requestedFromSdk(String s) {
        return hasRequested(s);
    }

    /**
     * Only adds names not yet present, so a grant result already written by
     * PermissionRequestCallback is never reset to the request code. apply() writes asynchronously.
     */
    public static void setRequests(int requestCode, String[] permissions) {
        if (permissions == null) {
            return;
        }
        SharedPreferences sharedPreferences = getPermissionSp();
        SharedPreferences.Editor editor  = sharedPreferences.edit();
        for (String permission : permissions) {
            if (!sharedPreferences.contains(permission)) {
                editor.putInt(permission, requestCode);
            }
        }
        editor.apply();
    }

    public static void setRequests(String ...permissions) {
        setRequests(-1, permissions);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                transformPermission(permission)
        );
    }

    /**
     * Translates a permission name into its AppOpsManager op string. Below M, for any unmapped
     * name, and for the three entries guarded by an O check on older releases, it yields an empty
     * string. A null name throws NullPointerException from the string switch.
     */
    private static String transformOp(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return "";
        }
        switch (permission) {
            case Manifest.permission.READ_CALENDAR:
                return AppOpsManager.OPSTR_READ_CALENDAR;
            case Manifest.permission.WRITE_CALENDAR:
                return AppOpsManager.OPSTR_WRITE_CALENDAR;
            case Manifest.permission.CAMERA:
                return AppOpsManager.OPSTR_CAMERA;
            case Manifest.permission.READ_CONTACTS:
                return AppOpsManager.OPSTR_READ_CONTACTS;
            case Manifest.permission.WRITE_CONTACTS:
                return AppOpsManager.OPSTR_WRITE_CONTACTS;
            case Manifest.permission.GET_ACCOUNTS:
                return "android:get_accounts";
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return AppOpsManager.OPSTR_FINE_LOCATION;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return AppOpsManager.OPSTR_COARSE_LOCATION;
            case Manifest.permission.RECORD_AUDIO:
                return AppOpsManager.OPSTR_RECORD_AUDIO;
            case Manifest.permission.READ_PHONE_STATE:
                return AppOpsManager.OPSTR_READ_PHONE_STATE;
            case Manifest.permission.CALL_PHONE:
                return AppOpsManager.OPSTR_CALL_PHONE;
            case Manifest.permission.READ_CALL_LOG:
                return AppOpsManager.OPSTR_READ_CALL_LOG;
            case Manifest.permission.WRITE_CALL_LOG:
                return AppOpsManager.OPSTR_WRITE_CALL_LOG;
            case Manifest.permission.ADD_VOICEMAIL:
                return AppOpsManager.OPSTR_ADD_VOICEMAIL;
            case Manifest.permission.USE_SIP:
                return AppOpsManager.OPSTR_USE_SIP;
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "android:process_outgoing_calls" : "";
            case Manifest.permission.RECEIVE_WAP_PUSH:
                return AppOpsManager.OPSTR_RECEIVE_WAP_PUSH;
            case Manifest.permission.BODY_SENSORS:
                return "android:body_sensors";
            case Manifest.permission.SEND_SMS:
                return "android:send_sms";
            case Manifest.permission.RECEIVE_SMS :
                return "android:receive_sms";
            case Manifest.permission.READ_SMS:
                return "android:read_sms";
            case Manifest.permission.RECEIVE_MMS:
                return "android:receive_mms";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "android:read_external_storage";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "android:write_external_storage";
            case Manifest.permission.READ_PHONE_NUMBERS:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "android:read_phone_numbers" : "";
            case Manifest.permission.ANSWER_PHONE_CALLS:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "android:answer_phone_calls" : "";
        }
        return "";
    }

    /**
     * Leaves most names unchanged, but returns an empty string when running below the API level
     * checked for that permission. For example, BODY_SENSORS on a release older than KITKAT_WATCH
     * gives an empty string.
     */
    private static String transformPermission(String permission) {
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? "" : permission;
            case Manifest.permission.ANSWER_PHONE_CALLS:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? "" : permission;
            case Manifest.permission.READ_PHONE_NUMBERS:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? "" : permission;
            case Manifest.permission.BODY_SENSORS:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH ? "" : permission;
            default:
                return permission;
        }
    }

    /**
     * Persists every reported result under its permission name, whatever the request code, so
     * names requested outside requestPermission are stored too. It assumes the results array is at
     * least as long as the names array.
     */
    public static class PermissionRequestCallback extends CommonActivityLifecycleListener {
        @Override
        public void onRequestPermissionsResult(Activity activity, int i, String[] strings, int[] ints) {
            SharedPreferences.Editor editor = getPermissionSp().edit();
            for (int index = 0; index < strings.length; index++) {
                editor.putInt(strings[index], ints[index]);
            }
            editor.apply();
        }
    }


}
