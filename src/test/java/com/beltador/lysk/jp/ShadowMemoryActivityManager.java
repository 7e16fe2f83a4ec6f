package com.beltador.lysk.jp;

import android.app.ActivityManager;
import android.os.Debug;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Robolectric's ActivityManager, plus getProcessMemoryInfo, which Robolectric leaves to the system service and so
 * answers null (the app's tlog events read their own process's memory from it). This process's entry gives the
 * JVM's heap in use as its PSS; other processes, which don't exist here, give empty entries, as the system does.
 * Registered for the tests and the start in robolectric.properties.
 */
@Implements(ActivityManager.class)
public class ShadowMemoryActivityManager extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        // There is one entry per pid, in the same order, and a null pids throws
        // NullPointerException.
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            if (pids[i] == Process.myPid()) {
                Runtime runtime = Runtime.getRuntime();
                // Heap in use, in KiB: 200 MiB total with 72 MiB free gives (200 - 72) * 1024 =
                // 131072.
                infos[i].dalvikPss = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
            }
        }
        return infos;
    }
}
