/*
 * Debug logging controlled by a global volatile flag. Output goes to the Android log under the tag
 * "Oss" when Oss.ANDROID_PLATFORM is set, and to standard output otherwise. log joins its
 * arguments with ", ". formatSize renders a byte count with two decimals.
 */
package com.beltador.oss.util;

import android.util.Log;

import com.beltador.oss.Oss;

import java.util.Arrays;
import java.util.List;

public class LogUtil {

    public static volatile boolean debugLog;

    private static final List<String> UNITS = Arrays.asList("B", "KB", "MB", "GB", "TB");

    public static void setDebugLog(boolean debugLog) {
        LogUtil.debugLog = debugLog;
    }

    public static void formatLog(String fmt, Object... args) {
        // When args is null, the format string is printed as it is, without String.format.
        LogUtil.printLog(args == null ? fmt : String.format(fmt, args));
    }

    public static void printLog(String content) {
        if (!debugLog) {
            return;
        }
        if (Oss.ANDROID_PLATFORM) {
            Log.d("Oss", content);
        } else {
            System.out.println(content);
        }
    }

    public static void log(Object... args) {
        if (args == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            // Stack traces print even when debugLog is off, because only printLog checks the flag.
            if (args[i] instanceof Throwable) {
                ((Throwable) args[i]).printStackTrace();
            }
            sb.append(args[i]);
            if (i != args.length - 1) {
                sb.append(", ");
            }
        }
        printLog(sb.toString());
    }

    public static String formatSize(double size) {
        // Divides by 1024 until the value is below 1024 and then tags it with the current unit.
        // For example, 1536 gives "1.50KB" and 500 gives "500.00B".
        for (String unit : UNITS) {
            if (Math.abs(size) < 1024.0) {
                return String.format("%.2f%s", size, unit);
            }
            size /= 1024.0;
        }
        return String.format("%.2f%s", size, "TB");
    }

}
