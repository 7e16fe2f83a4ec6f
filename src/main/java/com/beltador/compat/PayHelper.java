/*
 * Decides whether payments run against the debug environment and picks the matching charge-type
 * config key.
 */
package com.beltador.compat;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.utils.ResUtils;

/**
 * 支付辅助类
 */
public class PayHelper {

    public static final String PAY_DEBUG = "debug";
    public static final String PAY_RELEASE = "release";

    public static boolean isDebugPayEnv() {
        boolean debug = PCSDK.getInstance().isDebugMode();
        // From SDK 1.6.1 on, a non-null payEnv in the server config overrides debug mode: "debug"
        // in any letter case gives true and any other value gives false. Without a config or
        // payEnv, the debug-mode flag stands.
        if (SdkVersion.compare(SdkVersion.V1_6_1) >= 0) {
            ServerConfig config = PCSDK.getInstance().getServerConfig();
            if (config != null) {
                String payEnv = config.getPayEnv();
                if (payEnv != null) {
                    debug = PAY_DEBUG.equalsIgnoreCase(payEnv);
                }
            }
        }
        return debug;
    }

    public static String getChargeType() {
        String chargeType;
        if (isDebugPayEnv()) {
            chargeType = "sandBoxChargeType";
        } else {
            chargeType = "chargeType";
        }
        return ResUtils.getStringConfig(PCSDK.getInstance().getApplication(), chargeType);
    }
}
