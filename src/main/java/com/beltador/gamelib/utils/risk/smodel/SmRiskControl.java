/*
 * Wraps the SmAntiFraud SDK as the SM provider, whose token is the SDK device id. init creates the
 * SDK at most once, only in the process whose name equals the package name, and records the
 * creation time. getProviderToken triggers that init lazily once the user has agreed to the
 * privacy protocol. It then waits until 2.5 seconds have passed since creation before reading the
 * id. getExtra supplies the OS and the app version, which RiskControl serialises to JSON. The
 * check for the SDK class is done by reflection and its result is cached.
 */
package com.beltador.gamelib.utils.risk.smodel;

import android.content.Context;

import com.ishumei.smantifraud.SmAntiFraud;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.ProcessUtil;
import com.beltador.gamelib.utils.tlog.TLogUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SmRiskControl extends RiskControl {
    /**
     * Single shared instance; the constructor is private.
     */
    private static final SmRiskControl instance = new SmRiskControl();

    /**
     * ORG, APP_ID and PUBLIC_KEY are passed unchanged into SmOption when init creates the SDK.
     */
    private static final String ORG = "YOUR_SM_ORGANIZATION";
    private static final String APP_ID = "default";
    private static final String PUBLIC_KEY = "MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjAwNDI4MDM0ODM1WhcNNDAwNDIzMDM0ODM2WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDRkUzjWtFYJf0NT1GQgXhHX7rKe5I0UgVra4IVhUm7Ug8bs3CWxhRjzUAsjxeImSfXcCIAeBpozmk8F2FEB2naAMSlBd1udtX0Y1XRrQVfwYsUDVEw0OXwo26nCf8lU5AUhJHAzj6Bc1Ad83qe3AfvFEFvcmnJ8R4mw9lL9r5HLZMm/tiUMeaTtS+pxXKolMYp0pIP9rIF2sWpjCqLnP8n2p215GpQkzmZJNti1gB8hVpahLPNEo0DefEoFFYcDE/8N6AR/+khuUSh/MjOjUBlk412ATuiuio5C1nJTUhuhLo0EE5sxNNkD2ogu8a51pWWHX5TyLJ8Rz7jQBB5zaFHAgMBAAGjUDBOMB0GA1UdDgQWBBRcsfh3MDDxB+mspzPmQOsVidI2lTAfBgNVHSMEGDAWgBRcsfh3MDDxB+mspzPmQOsVidI2lTAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQDBSnDC81P5nhlf1dxtYr6kF6watXmsBncYchEr3zia4sXeiHWSp8E1pZFchLsGV+3t9wg9sUTi8VhtfGLdnh0Ljzs2MWA8Gn3zQhA4mfw7s4qAmYbkJjRhQpXQFciFuhjkkrO4carmT4oLXOgmz48cdOetA9ow4ZvrjaUXzJfty2VQMCx7O2IoxONoOLQ7VzTfir3FS2JrMO8IgSFsPLfbncWpvk7Kw+HL1iBPpkkFF/PTJvrdU3ee70TudGf/SYtQwrxzf0+LlGAbZnnIR1AnMljjwTo7nfeadPYL2omkgCBhsalQosFh/AnJrhxpsXvHfprnE8BmPGBCa0TOX0NG";

    /**
     * Null until hasRiskEnv first runs; after that it holds the probe result, so Class.forName is
     * normally not repeated.
     */
    private volatile Boolean hasRiskEnv;
    /**
     * Stays -1 until init creates the SDK. It is volatile so token callers, who are not
     * synchronized, see the value written inside the synchronized init.
     */
    private volatile long initSuccessTimeStamp = -1L;

    public static SmRiskControl getInstance() {
        return instance;
    }

    private SmRiskControl() {
        super(Provider.SM);
    }

    @Override
    public Map<String, Object> getExtra() {
        // A LinkedHashMap keeps "os" before "appversion" in the JSON built by getExtraJson.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("os", TLogUtil.Device.os());
        map.put("appversion", AppUtil.getVersionName(PCSDK.getInstance().getApplication()));
        return map;
    }

    @Override
    public String getProviderToken() {
        // A missing SDK gives the marker "Bnull", so getRiskToken returns "2_Bnull" rather than
        // the empty base token.
        if (!hasRiskEnv()) {
            return "Bnull";
        }
        if (initSuccessTimeStamp < 0) {
            // Without privacy consent the caller gets "" and the SDK is not created.
            if (!PCSDK.getInstance().isAgreeUserPrivacyProtocol()) {
                return super.getProviderToken();
            }
            init(PCSDK.getInstance().getApplication());
        }
        // Right after a lazy init, millis is about 0, so the first token call sleeps for nearly
        // the full 2500 ms.
        long millis = System.currentTimeMillis() - initSuccessTimeStamp;
        // Example: SDK created at T and a call at T+1000 leads to a 1500 ms sleep; a call at
        // T+4000 does not wait.
        if (TimeUnit.MILLISECONDS.toMillis(2500) - millis > 0) {
            try {
                Thread.sleep(TimeUnit.MILLISECONDS.toMillis(2500) - millis);
            } catch (InterruptedException ignore) {
            }
        }
        return SmAntiFraud.getDeviceId();
    }

    @Override
    public boolean hasRiskEnv() {
        if (hasRiskEnv != null) {
            return hasRiskEnv;
        }
        try {
            Class.forName("com.ishumei.smantifraud.SmAntiFraud");
            PGLog.d("risk: " + "com.ishumei.smantifraud.SmAntiFraud" + " found");
            hasRiskEnv = true;
            return true;
        } catch (ClassNotFoundException e) {
            PGLog.d(e.toString());
        }
        hasRiskEnv = false;
        return false;
    }

    @Override
    public synchronized void init(Context context) {
        super.init(context);

        // Secondary processes, whose name differs from the package name, return before creating
        // the SDK, so their timestamp stays -1.
        if (!context.getPackageName().equals(ProcessUtil.getCurrentProcessName(context))) {
            return;
        }
        // The synchronized modifier together with this check stops concurrent or repeated calls
        // from creating the SDK twice.
        if (initSuccessTimeStamp > 0) {
            return;
        }
        if (!hasRiskEnv()) {
            return;
        }

        SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
        option.setOrganization(ORG);
        option.setAppId(APP_ID);
        option.setPublicKey(PUBLIC_KEY);
        SmAntiFraud.create(context, option);
        // Unlike ALI, success is stamped right after create returns instead of in a result
        // callback.
        initSuccessTimeStamp = System.currentTimeMillis();
    }
}
