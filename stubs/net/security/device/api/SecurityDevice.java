/*
 * Stand-in for the Alibaba Cloud device-security SDK (net.security.device.api.SecurityDevice), not served by
 * Maven Central. No Alibaba service is reached: init checks its arguments on a background thread and answers
 * 10000 (success) or an error code; getSession then gives a fresh local session token per call, and an error
 * code before a successful init.
 */
package net.security.device.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class SecurityDevice {

    public static final int CODE_SUCCESS = 10000;
    public static final int CODE_PARAMS_ERROR = 10001;
    public static final int CODE_NOT_INITIALIZED = 10002;

    private static final SecurityDevice INSTANCE = new SecurityDevice();

    private volatile boolean initialized;

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public void init(final Context context, final String appKey, final SecurityInitListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = context != null && !TextUtils.isEmpty(appKey) ? CODE_SUCCESS : CODE_PARAMS_ERROR;
                initialized = code == CODE_SUCCESS;
                if (listener != null) {
                    listener.onInitFinish(code);
                }
            }
        }, "security-device-init").start();
    }

    public SecuritySession getSession() {
        if (!initialized) {
            return new SecuritySession(CODE_NOT_INITIALIZED, null);
        }
        return new SecuritySession(CODE_SUCCESS, UUID.randomUUID().toString().replace("-", ""));
    }
}
