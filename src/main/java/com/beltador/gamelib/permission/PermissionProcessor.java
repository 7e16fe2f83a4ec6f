/*
 * Checks and requests a single Android permission, first asking PermissionApiUtil whether it is
 * usable on this app and device. When it is not and closeTransformPolicy is not 1, legacy storage
 * permissions are routed to READ_MEDIA_IMAGES/READ_MEDIA_VIDEO and media permissions to
 * WRITE_EXTERNAL_STORAGE. Callers can therefore name either family on any API level. Both entry
 * points answer asynchronously through callbacks. A request marks the permission as requested
 * through PermissionUtils and PermissionRequestedTagManager before the system dialog is shown.
 */
package com.beltador.gamelib.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.PermissionUtils;

public class PermissionProcessor {
    /**
     * Shared by the request and the listener that filters results; that listener ignores results
     * carrying any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1121;

    /**
     * closeTransformPolicy 1 turns off the storage/media routing, so an unsupported permission
     * gets ret -16 directly. The callback is invoked without a null check, on whichever thread
     * isSupported answers.
     */
    public static void checkPermission(final int closeTransformPolicy, final String permission, final ICheckPermissionCallback callback) {
        // Runs before any requested flag is read. On API 33 this ensures a record made for the
        // legacy storage permissions has already been copied to the media permissions read below.
        PermissionRequestedTagManager.migratePermissionRequestedTagOn33();
        PermissionApiUtil.isSupported(permission, new IPermissionSupportedCallback() {
            @Override
            public void isSupported(boolean result) {
                CheckPermissionResult checkPermissionResult = new CheckPermissionResult();
                if (!result) { // 当前sdk版本不支持
                    if (closeTransformPolicy == 1) {
                        PGLog.d("checkPermission: " + permission + " is not supported, because closeTransformPolicy=1");
                        checkPermissionResult.setRet(-16);
                    } else if (PermissionConstants.READ_EXTERNAL_STORAGE.equals(permission) || PermissionConstants.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        PGLog.d("checkPermission: " + permission + " is upgraded");
                        // Example: with target and device both at 33, READ_EXTERNAL_STORAGE is
                        // unsupported, so response becomes 1 if either READ_MEDIA_IMAGES or
                        // READ_MEDIA_VIDEO is granted. This matches the pair that
                        // requestPermission asks for.
                        boolean permission33Checked = (PermissionUtils.checkPermisson(PCSDK.getInstance().getApplication(), PermissionConstants.READ_MEDIA_IMAGES)
                                || PermissionUtils.checkPermisson(PCSDK.getInstance().getApplication(), PermissionConstants.READ_MEDIA_VIDEO));
                        checkPermissionResult.setResponse(permission33Checked ? 1 : 0);
                        // Only the READ_MEDIA_IMAGES flag is read here. That is enough because
                        // images and video are marked as requested together.
                        checkPermissionResult.setIsRequested(PermissionUtils.hasRequested(PermissionConstants.READ_MEDIA_IMAGES) ? 1 : 0);
                    } else if (PermissionConstants.READ_MEDIA_IMAGES.equals(permission) || PermissionConstants.READ_MEDIA_VIDEO.equals(permission) || PermissionConstants.READ_MEDIA_AUDIO.equals(permission)) {
                        PGLog.d("checkPermission: " + permission + " is downgraded");
                        // On lower levels a media permission maps to WRITE_EXTERNAL_STORAGE, the
                        // permission requestPermission asks for in this case.
                        checkPermissionResult.setResponse(PermissionUtils.checkPermisson(PCSDK.getInstance().getApplication(), PermissionConstants.WRITE_EXTERNAL_STORAGE) ? 1 : 0);
                        checkPermissionResult.setIsRequested(PermissionUtils.hasRequested(PermissionConstants.WRITE_EXTERNAL_STORAGE) ? 1 : 0);
                    } else {
                        // Any other unsupported permission has no substitute.
                        checkPermissionResult.setRet(-16);
                    }

                } else {
                    PGLog.d("checkPermission: " + permission);
                    checkPermissionResult.setResponse(PermissionUtils.checkPermisson(PCSDK.getInstance().getApplication(), permission) ? 1 : 0);
                    checkPermissionResult.setIsRequested(PermissionUtils.hasRequested(permission) ? 1 : 0);
                }
                checkPermissionResult.setAndroidOsSdkInt(Build.VERSION.SDK_INT);
                checkPermissionResult.setAndroidTargetSdkVersion(AppUtil.getAppInfo().targetSdkVersion);
                // msg is set only for ret -16 or 0. Ret is not assigned elsewhere in this method,
                // so any other value comes from BaseResult and leaves msg unchanged.
                if (checkPermissionResult.getRet() == -16) {
                    checkPermissionResult.setMsg(permission + " is not supported");
                } else if (checkPermissionResult.getRet() == 0) {
                    checkPermissionResult.setMsg("success");
                }
                callback.callback(checkPermissionResult);
            }
        });
    }

    /**
     * Keeps the routing on by passing closeTransformPolicy 0.
     */
    public static void checkPermission(final String permission, final ICheckPermissionCallback callback) {
        checkPermission(0, permission, callback);
    }

    /**
     * The callback may be null. It receives 0 when the first requested permission is granted, -1
     * when it is denied, -2 when the result carries no permissions, and -16 when the permission is
     * unsupported and cannot be routed.
     */
    public static void requestPermission(final int closeTransformPolicy, final String permission, final Runnable preRequestCallback, final IPermissionGrantCallback callback) {
        PermissionApiUtil.isSupported(permission, new IPermissionSupportedCallback() {
            @Override
            public void isSupported(boolean result) {
                String requestPermission = permission;
                if (!result) { // 当前sdk版本不支持
                    if (closeTransformPolicy == 1) {
                        PGLog.d("requestPermission: " + permission + " is not supported, because closeTransformPolicy=1");
                        if (callback != null) {
                            callback.result(-16);
                        }
                        return;
                    } else if (PermissionConstants.READ_EXTERNAL_STORAGE.equals(requestPermission) || PermissionConstants.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        PGLog.d("requestPermission: " + permission + " is upgraded to " + PermissionConstants.READ_MEDIA_IMAGES);
                        requestPermission = PermissionConstants.READ_MEDIA_IMAGES;
                    } else if (PermissionConstants.READ_MEDIA_IMAGES.equals(permission) || PermissionConstants.READ_MEDIA_VIDEO.equals(permission) || PermissionConstants.READ_MEDIA_AUDIO.equals(permission)) {
                        PGLog.d("requestPermission: " + permission + " is downgraded to " + PermissionConstants.WRITE_EXTERNAL_STORAGE);
                        requestPermission = PermissionConstants.WRITE_EXTERNAL_STORAGE;
                    } else {
                        if (callback != null) {
                            callback.result(-16);
                        }
                        return;
                    }
                }
                // The permission is recorded as requested before the dialog appears, whatever the
                // user then answers. checkPermission's isRequested later reflects this record.
                PermissionUtils.setRequests(requestPermission);
                PermissionRequestedTagManager.setRequestForSpecialPermission(requestPermission);
                String[] permissions = {requestPermission};
                // Images and video are always requested as a pair. This matches the paired
                // requested tags and the either-granted check in checkPermission.
                if (PermissionConstants.READ_MEDIA_IMAGES.equals(requestPermission) || PermissionConstants.READ_MEDIA_VIDEO.equals(requestPermission)) {
                    PGLog.d("requestPermission: READ_MEDIA_IMAGES, READ_MEDIA_VIDEO is together");
                    permissions = new String[]{PermissionConstants.READ_MEDIA_IMAGES, PermissionConstants.READ_MEDIA_VIDEO};
                }
                // Runs on the same thread after the requested tags are set, just before the
                // listener is added and the system request is issued.
                if (preRequestCallback != null) {
                    PGLog.d("requestPermission: callback1");
                    preRequestCallback.run();
                }
                // Registered before the request is issued, so the result cannot arrive unobserved.
                // Its permissions parameter is the system's result array and shadows the local
                // array.
                PCSDK.getInstance().addActivityLifeCycleListener(new CommonActivityLifecycleListener() {
                    @Override
                    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                        PGLog.d("requestPermission: onRequestPermissionsResult " + requestCode + " " + permissions.length + " " + grantResults.length);

                        switch (requestCode) {
                            case PERMISSION_REQUEST_CODE:
                                // Removed only on a matching request code, so results for other
                                // codes leave it registered.
                                PCSDK.getInstance().removeActivityLifeCycleListener(this);
                                if (permissions.length > 0) {
                                    // Only the first entry is inspected. Asking for images and
                                    // video with images granted and video denied still yields 0.
                                    boolean isAllOk = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                                    if (callback != null) {
                                        callback.result(isAllOk ? 0 : -1);
                                    }
                                } else {
                                    // An empty permissions array is how Android reports an
                                    // interrupted request; it maps to -2.
                                    if (callback != null) {
                                        callback.result(-2);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                // Issued against the current top activity with PERMISSION_REQUEST_CODE, the code
                // the listener above waits for.
                PermissionUtils.requestPermission(PcActivityManager.getTopActivity(), PERMISSION_REQUEST_CODE, permissions);
            }
        });
    }

    /**
     * No pre-request hook, and the storage/media routing stays on.
     */
    public static void requestPermission(final String permission, final IPermissionGrantCallback callback) {
        requestPermission(0, permission, null, callback);
    }

}
