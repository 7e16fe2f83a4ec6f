/*
 * Reads distribution channel data for an APK and returns it as a map. The path comes from the
 * running Application, found by reflection, or is supplied by the caller. If ApkUtil reports a V1
 * signature, the ZIP comment is parsed as JSON. Otherwise Walle's ChannelReader supplies the
 * extra-info map plus the channel name. The synchronized cached path keeps the first non-null
 * result in originInfo and hands out copies.
 */
package com.beltador.mulchannel;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

public class MultiChannel {

    public static final String CHANNEL = "channel";
    private static Map<String, ?> originInfo;

    /**
     * Calls ActivityThread.currentApplication reflectively; any Throwable yields null, which
     * getApkChannelInfo passes on as a null result.
     */
    private static Application getCurrentApplication() {
        try {
            Class<?> ActivityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = ActivityThread.getDeclaredMethod("currentApplication");
            return (Application) currentApplication.invoke(ActivityThread);
        } catch (Throwable e) {
            return null;
        }
    }

    public synchronized static Map<String, ?> getApkChannelInfo(boolean cahced) throws IOException {
        Context ctx = getCurrentApplication();
        if (ctx == null) {
            return null;
        }
        String apkPath = ctx.getApplicationInfo().publicSourceDir;

        return getChannelInfo(apkPath, cahced);
    }

    /**
     * @param apkPath 用 Context.getApplicationInfo().publicSourceDir 获得的路径
     */
    public synchronized static Map<String, ?> getChannelInfo(String apkPath, boolean cached) throws IOException {
        Map<String, ?> result;
        if (!cached) {
            result = getChannelInfo(apkPath);
        } else {
            // Only a non-null result is stored, so a failed or empty read is attempted again on
            // the next cached call. Callers receive a shallow HashMap copy and so cannot alter the
            // cached map.
            if (originInfo == null) {
                originInfo = getChannelInfo(apkPath);
            }
            result = originInfo == null ? null : new HashMap<String, Object>(originInfo);
        }
        return result;
    }


    public static Map<String, ?> getChannelInfo(String apkPath) throws IOException {
        Map result = null;
        FileChannel fc = ApkUtil.open(apkPath);
        try {
            ApkUtil.Signature s = ApkUtil.getSignature(fc);
            Log.i("MultiChannel", "Signature version: " + s);

            // getSignature returns only V1 or V2, so the else branch is the V2 path.
            if (s == ApkUtil.Signature.V1) {
                String comment = ApkUtil.getComment(fc);
                if (comment != null) {
                    result = JSON.parseObject(comment);
                }
            } else {
                ChannelInfo channelInfo = ChannelReader.get(new File(apkPath));
                if (channelInfo != null) {
                    result = channelInfo.getExtraInfo();
                    result.put(CHANNEL, channelInfo.getChannel());
                }
            }
        } finally {
            // The channel is closed even when a read or the JSON parse throws.
            fc.close();
        }

        return result;
    }


}
