/*
 * Maps integer permission types to handler objects so callers can check and request permissions,
 * and turns Android's request results into Permission events. init fills both lookup tables. Any
 * type without a handler, including every type before init, falls back to
 * DefaultPermissionHandler. onRequestPermissionsResult converts the request code back to a
 * permission type and sends 1 for granted or 0 otherwise through PFCommonBridge.
 */
package com.bratetia.x3sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bratetia.x3sdk.common.PFCommonBridge;
import com.bratetia.x3sdk.common.SDKBuzyType;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class UnityPermissionBridge {
    private static Map<Integer, BasePermissionHandler> handlerMap = new HashMap<Integer, BasePermissionHandler>();
    /**
     * Reverse lookup from request code to the permission type used as the event sub-type in
     * onRequestPermissionsResult.
     */
    private static Map<Integer, Integer> requestCodeToPermissionType = new HashMap<Integer, Integer>();

    private static DefaultPermissionHandler s_Default = new DefaultPermissionHandler();

    public static int checkPermission(int type) {
        Activity currentActivity = UnityPlayer.currentActivity;
        Log.d("PermissionBridge", "checkPermission,type=" + type);
        // An unknown type, or any type before init has run, resolves to s_Default.
        BasePermissionHandler handler = handlerMap.containsKey(type) ? handlerMap.get(type) : s_Default;
        return handler.checkPermission(currentActivity);
    }

    public static void requestPermission(int type) {
        Log.d("PermissionBridge", "requestPermission,type=" + type);
        Activity currentActivity = UnityPlayer.currentActivity;
        BasePermissionHandler handler = handlerMap.containsKey(type) ? handlerMap.get(type) : s_Default;
        handler.requestPermission(currentActivity, null);
    }

    public static void init() {
        //初始化处理器
        handlerMap.put(12, new AudioPermissionHandler());
        ReadStoragePermissionHandler readStoragePermissionHandler = new ReadStoragePermissionHandler();
        // Types 25 and 24 share one handler instance, so they check and request in the same way.
        handlerMap.put(25, readStoragePermissionHandler);
        handlerMap.put(24, readStoragePermissionHandler);
        handlerMap.put(6, new CameraPermissionHandler());

        requestCodeToPermissionType.put(1100, 12);
        requestCodeToPermissionType.put(1101, 24);
        requestCodeToPermissionType.put(1103, 6);
    }

    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // A request code with no entry is reported with sub-type 0.
        int reallyType = 0;
        if (requestCodeToPermissionType.containsKey(requestCode)) {
            reallyType = requestCodeToPermissionType.get(requestCode);
        }
        // Only a single granted result counts as success: two results that are both granted still
        // send 0, and so does the empty array Android delivers when the request is interrupted.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            PFCommonBridge.onAndroidCallback(SDKBuzyType.Permission.getValue(), reallyType, 1);
        } else {
            PFCommonBridge.onAndroidCallback(SDKBuzyType.Permission.getValue(), reallyType, 0);
        }
    }
}
