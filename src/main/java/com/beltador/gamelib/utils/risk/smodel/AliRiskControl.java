/*
 * Wraps the SecurityDevice SDK as the ALI provider, whose token is the SDK's session string. init
 * starts the SDK only when its class can be loaded and the CPU family is supported, and records
 * the time of a successful init callback. getProviderToken blocks until two seconds have passed
 * since that recorded success before it reads the session. Every path that cannot produce a
 * session falls back to the base token, an empty string.
 */
package com.beltador.gamelib.utils.risk.smodel;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.xpu.XpuUtil;

import java.util.concurrent.TimeUnit;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecurityInitListener;
import net.security.device.api.SecuritySession;

public class AliRiskControl extends RiskControl {
    /**
     * Single shared instance; the constructor is private, so getInstance is the only way to reach
     * it.
     */
    private static final AliRiskControl INSTANCE = new AliRiskControl();

    private static final String APP_KEY = "YOUR_ALI_APP_KEY";

    private static final int cpuFamily = XpuUtil.getCpuFamily();
    /**
     * Evaluated once at class load; only CPU families 1 and 4 go on to touch the SDK in init and
     * getProviderToken.
     */
    private static final boolean isSupportCurCpuArch = cpuFamily == 1 || cpuFamily == 4;

    /**
     * Stays -1 until onInitFinish reports 10000. It is volatile so the value written in the SDK
     * callback is visible to the thread that later asks for a token.
     */
    private volatile long initSuccessTimeStamp = -1L;

    public static AliRiskControl getInstance() {
        return INSTANCE;
    }

    private AliRiskControl() {
        super(Provider.ALI);
    }

    @Override
    public String getProviderToken() {
        if (!hasRiskEnv()) {
            return super.getProviderToken();
        }
        if (!isSupportCurCpuArch) {
            PGLog.d("unsupported cpu arch: " + cpuFamily);
            return super.getProviderToken();
        }
        // When init never succeeded, the SDK is not queried at all.
        if (initSuccessTimeStamp < 0) {
            return super.getProviderToken();
        }
        // Example: success recorded at T and a call at T+500 gives millis 500, so the caller
        // sleeps 1500 ms; a call at T+3000 does not wait.
        long millis = System.currentTimeMillis() - initSuccessTimeStamp;
        if (TimeUnit.SECONDS.toMillis(2) - millis > 0) {
            try {
                Thread.sleep(TimeUnit.SECONDS.toMillis(2) - millis);
            } catch (InterruptedException ignore) {
            }
        }
        SecuritySession ss = SecurityDevice.getInstance().getSession();
        if (ss != null) {
            // Only code 10000 yields the session, the same value that marks a successful init
            // below; any other code falls through to the empty fallback.
            if (10000 == ss.code) {
                return ss.session;
            }
        } else {
            return super.getProviderToken();
        }

        return super.getProviderToken();
    }

    @Override
    public boolean hasRiskEnv() {
        // The reflective lookup is not cached here, so it runs and logs on every init and token
        // call.
        try {
            Class.forName("net.security.device.api.SecurityDevice");
            PGLog.d("risk: " + "net.security.device.api.SecurityDevice" + " found");
            return true;
        } catch (ClassNotFoundException e) {
            PGLog.d(e.toString());
        }
        return false;
    }

    @Override
    public void init(Context context) {
        if (!hasRiskEnv()) {
            return;
        }
        if (!isSupportCurCpuArch) {
            PGLog.d("unsupported cpu arch: " + cpuFamily);
            return;
        }
        SecurityDevice.getInstance().init(context, APP_KEY, new SecurityInitListener() {
            @Override
            public void onInitFinish(int i) {
                // Any other result is only logged, which leaves the timestamp at -1 and keeps
                // getProviderToken on the fallback.
                if (10000 == i) {
                    initSuccessTimeStamp = System.currentTimeMillis();
                }
                PGLog.d("AliRiskControl init:" + i);
            }
        });
    }
}
