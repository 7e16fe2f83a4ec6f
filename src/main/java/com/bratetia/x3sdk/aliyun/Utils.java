package com.bratetia.x3sdk.aliyun;

import android.app.Activity;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Small helpers for AliyunASRBridge: the device id sent to the speech service, the debug folder
 * and the wired headset check.
 */
public class Utils {
    private static final String TAG = "com.bratetia.x3sdk.aliyun";

    /**
     * The Android id of the current Unity activity; when that is missing, an id derived from the
     * build fields, so the same device always gives the same value.
     */
    public static String getDeviceId() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity != null) {
            // From Android 8 on, ANDROID_ID differs per app signing key and user; it may be null
            // or empty, which falls through to the build-based id.
            String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
        }
        // Every unit of the same brand, model and build gives the same seed, and so the same id.
        String seed = Build.BRAND + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.DEVICE + "|" + Build.FINGERPRINT;
        // nameUUIDFromBytes is the name-based (MD5) UUID, so one seed always maps to one value: 32
        // hex digits once the dashes are removed.
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /**
     * Creates the folder and its parents; true when it exists afterwards.
     */
    public static boolean createDir(String dirPath) {
        File dir = new File(dirPath);
        // A folder that is already there returns true without calling mkdirs.
        if (dir.isDirectory()) {
            return true;
        }
        boolean made = dir.mkdirs();
        if (!made) {
            Log.w(TAG, "createDir failed: " + dirPath);
        }
        // Checked again rather than trusting mkdirs, which also returns false when another thread
        // made the folder in the meantime.
        return dir.isDirectory();
    }

    /**
     * True when a wired headset or headphones (jack or USB) are plugged in.
     */
    public static boolean checkHeadsetOn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return false;
        }
        // getDevices needs API 23; older devices fall back to isWiredHeadsetOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (AudioDeviceInfo device : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                int type = device.getType();
                // TYPE_USB_HEADSET exists only from API 26, hence the nested version check.
                // Bluetooth outputs don't count.
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && type == AudioDeviceInfo.TYPE_USB_HEADSET)) {
                    return true;
                }
            }
            return false;
        }
        return am.isWiredHeadsetOn();
    }
}
