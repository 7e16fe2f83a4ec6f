/*
 * Result codes paired with a message: 0 is success, -1 to -4 are general failures and cancels, and
 * -101 downward cover platform-specific conditions.
 */
package com.beltador.compat;

public enum RetCode {
    SUCCESS(0, "success"),
    NORMAL_FAILED(-1, "通用失败"),
    NORMAL_CANCEL(-2, "通用取消"),
    APP_NOT_INSTALLED(-3, "应用未安装"),
    PARAMS_ERROR(-4, "参数错误"),
    GOOGLE_PLAY_INIT_FAILED(-101, "Google Play框架初始化失败"),
    ALREADY_HAS_REAL_NAME(-102, "已有实名信息"),
    NO_REAL_NAME(-103, "未实名认证"),
    GOOGLE_PLAY_SERVICE_DISCONNECTED(-104, "Google Play service is disconnected");

    public final int code;
    public final String msg;

    RetCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
