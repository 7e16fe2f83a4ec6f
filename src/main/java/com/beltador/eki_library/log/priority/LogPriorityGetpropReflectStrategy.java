package com.beltador.eki_library.log.priority;

import com.beltador.eki_library.log.LogUtil;

import java.lang.reflect.Method;

/**
 * A log priority strategy node that reads the system property {@link LogUtil#PROP} through the
 * hidden android.os.SystemProperties.get by reflection.<br>
 * To set it: adb shell setprop log.tag.pcsdk D (or I, W, E, V, ASSERT)
 **/
public class LogPriorityGetpropReflectStrategy extends LogPriorityStrategyChain {

    @Override
    public String getPriority() {
        try {
            // Looked up on every call, nothing is cached, and any reflection failure counts as
            // unset. Surrounding whitespace is trimmed, so " D " reads as "D".
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            String value = (String) get.invoke(null, LogUtil.PROP);
            // An unset property reads as an empty string; null lets LogUtil move on.
            return value == null || value.trim().isEmpty() ? null : value.trim();
        } catch (Throwable e) {
            return null;
        }
    }
}
