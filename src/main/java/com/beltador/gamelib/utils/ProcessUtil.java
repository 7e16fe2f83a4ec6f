package com.beltador.gamelib.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Process helpers.
 */
public class ProcessUtil {

    /**
     * Cached after the first non-empty result, and a failed lookup is tried again on the next
     * call. Racing threads may each look it up, and all store the same name.
     */
    private static String sCurrentProcessName;

    /**
     * Name of the process this code runs in (the package name for the main process); null when it
     * can't be found.
     */
    public static String getCurrentProcessName(Context context) {
        String name = sCurrentProcessName;
        if (name != null) {
            return name;
        }
        // Application.getProcessName exists from API 28 and needs neither a context nor a call to
        // the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (isEmpty(name) && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningAppProcesses may return null; the lookup then moves on to /proc.
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        if (isEmpty(name)) {
            // Last resort, which needs no context.
            name = readCmdline();
        }
        if (!isEmpty(name)) {
            sCurrentProcessName = name;
        }
        return name;
    }

    private static String readCmdline() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream("/proc/" + Process.myPid() + "/cmdline")))) {
            String line = reader.readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
