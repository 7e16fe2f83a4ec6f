/*
 * Base type and factory for device risk-control providers. Provider maps the integer codes 0, 1
 * and 2 to DEFAULT, ALI and SM. getInstance turns a code or enum into the matching singleton, and
 * initRiskControls starts only the provider chosen by the server configuration. The base behaviour
 * reports an environment as present, has no extras, and returns an empty provider token.
 * Subclasses override init, hasRiskEnv, getProviderToken and getExtra.
 */
package com.beltador.gamelib.utils.risk.smodel;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.ServerConfig;

import java.util.Map;
import java.util.Objects;

public class RiskControl {

    /**
     * Shared DEFAULT instance, returned for DEFAULT and for any code that Provider does not
     * recognise.
     */
    private static final RiskControl instance = new RiskControl(Provider.DEFAULT);

    public RiskControl(Provider provider) {
        Objects.requireNonNull(provider, "provider must not null");
        this.provider = provider;
    }

    public static RiskControl getDefaultRiskControl() {
        return instance;
    }

    public static AliRiskControl getAliRiskControl() {
        return AliRiskControl.getInstance();
    }

    public static SmRiskControl getSmRiskControl() {
        return SmRiskControl.getInstance();
    }

    public static RiskControl getInstance(Provider provider) {
        switch (provider) {
            case ALI:
                return getAliRiskControl();
            case SM:
                return getSmRiskControl();
            case DEFAULT:
            default:
                return getDefaultRiskControl();
        }
    }

    public static RiskControl getInstance(int type) {
        return getInstance(Provider.ofType(type));
    }

    /**
     * When the server config is missing or its code is unknown, the result is DEFAULT, so no SDK
     * is started.
     */
    public static void initRiskControls(Context context) {
        Provider provider = Provider.ofServerConfig();
        if (provider == Provider.DEFAULT) {
            return;
        }
        getInstance(provider).init(context);
    }

    public boolean hasRiskEnv() {
        return true;
    }

    public Map<String, Object> getExtra() {
        return null;
    }

    /**
     * Returns null rather than "{}" when a provider has no extras, which is the case for the base
     * class and ALI.
     */
    public String getExtraJson() {
        Map<String, Object> extra = getExtra();
        if (extra != null) {
            return JSON.toJSONString(extra);
        }
        return null;
    }

    public String getProviderToken() {
        return "";
    }

    /**
     * 获得风控令牌: 风控类型 + "_" + 风控服务商令牌.
     *
     * @return the risk token
     */
    public String getRiskToken() {
        // Example: SM with device id "abc" gives "2_abc", while ALI without a session gives "1_".
        return getType() + "_" + getProviderToken();
    }

    public int getType() {
        return provider.type;
    }

    public void init(Context context) {
    }

    /**
     * Set once in the constructor and checked to be non-null there, so getType can read it without
     * a null check.
     */
    public final Provider provider;

    public enum Provider {
        DEFAULT(0),
        ALI(1),
        SM(2),
        ;
        public final int type;

        Provider(int type) {
            this.type = type;
        }

        /**
         * Linear scan over the constants; an unknown code such as 7 maps to DEFAULT instead of
         * throwing.
         */
        public static Provider ofType(int type) {
            Provider[] values = values();
            for (Provider provider : values) {
                if (provider.type == type) {
                    return provider;
                }
            }
            return DEFAULT;
        }

        public static Provider ofServerConfig() {
            // The SDK may not have a server config yet, and then DEFAULT is used.
            ServerConfig serverConfig = PCSDK.getInstance().getServerConfig();
            if (serverConfig != null) {
                return ofType(serverConfig.getRiskControl());
            }
            return Provider.DEFAULT;
        }
    }

}
