/*
 * Result codes for SDK operations. 0 means success, and the general failures count down from -1 to
 * -16. The two server-driven codes, TOKEN_EXPIRED (1013) and REFRESH_CLIENT_CONFIG (2201), are
 * positive.
 */
package com.beltador.gamelib.constant;

public @interface PcCode {
    int NORMAL_SUCCESS = 0;
    int NORMAL_FAILED = -1;
    int NORMAL_CANCEL = -2;
    int NORMAL_UNINSTALL = -3;

    int NORMAL_PARAM_ERROR = -4;
    /** 游客ID丢失 */
    int NO_GUEST = -5;
    /** 账号已被登录 */
    int ACCOUNT_HAS_LOGED_IN = -6;
    /** 账号可以被顶号 */
    int ACCOUNT_CAN_TAKEOVER = -7;
    /** 账号已被顶号 */
    int ACCOUNT_BEEN_TAKEOVER = -8;

    int METHODS_NOT_SUPPORT = -9;

    /** token过期 */
    int TOKEN_EXPIRED = 1013;

    /** 客户端配置信息需要刷新 */
    int REFRESH_CLIENT_CONFIG = 2201;

    /**
     * The negative sequence resumes here at -10 after METHODS_NOT_SUPPORT (-9), and it continues
     * without gaps down to -16.
     */
    int ANTI_ADDICTION_CHARGE_FAILED = -10;
    int ANTI_ADDICTION_GUEST_FAILED = -11;

    int NETWORK_ERROR = -12;
    int NETWORK_TIMEOUT = -13;

    int UNINITIALIZED = -14;

    int KEY_UNCONFIGURAED = -15;

    int PERMISSION_UNSUPPORTED = -16;

}
