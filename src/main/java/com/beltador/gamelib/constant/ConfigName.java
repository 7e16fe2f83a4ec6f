/*
 * Key strings under which configuration values are looked up. They cover app identity, channels,
 * server and analytics URLs, SDK switches and charge settings. A key often differs from its
 * constant name in spelling, prefix and case, so a lookup must use the exact string.
 */
package com.beltador.gamelib.constant;

public @interface ConfigName {

    String APP_ID = "U8_APPID";
    String APP_KEY = "U8_APPKEY";
    String CHANNEL = "U8_Channel";
    String SUB_CHANNEL = "U8_Sub_Channel";
    String SUB_ID = "U8_Sub_ID";
    String PAY_PRIVATE_KEY = "U8_PAY_PRIVATEKEY";

    String SERVER_URL = "PIGEONSERVER_URL";
    String TEST_SERVER_URL = "PIGEONTESTSERVER_URL";
    String ANALYTICS_URL = "U8_ANALYTICS_URL";

    String REGION_CLIENT_ID = "region_client";

    String ANALYTICS = "U8_ANALYTICS";

    String SDK_VERSION_CODE = "U8_SDK_VERSION_CODE";
    String SDK_OVERSEA_CHANNEL = "U8_SDK_OVERSEA_CHANNEL";
    String SDK_SHOW_SPLASH = "U8_SDK_SHOW_SPLASH";
    /**
     * The value is "sandBoxChargeType", which does not match the constant name SAND_BOX.
     */
    String SAND_BOX = "sandBoxChargeType";
    String CHARGE_TYPE = "chargeType";

    String SINGLE_GAME = "U8_SINGLE_GAME";

    String TLOG_URL = "TLOG_URL";

}
