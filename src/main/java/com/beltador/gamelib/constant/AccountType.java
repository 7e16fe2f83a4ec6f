package com.beltador.gamelib.constant;

/**
 * UNKNOWN and QQ share the value 0, so a 0 cannot tell the two apart.
 */
@SuppressWarnings("unused")
public @interface AccountType {
    /** 默认 */
    int UNKNOWN = 0;
    /** QQ */
    int QQ = 0;
    /** 手机号 */
    int MOBILE = 1;
    /** 邮箱 */
    int MAIL = 2;
    /** 游客 */
    int GUEST = 3;
    /** 微信 */
    int WECHAT = 4;
    /** Facebook */
    int FACEBOOK = 5;
    /** 谷歌 */
    int GOOGLE = 6;
    /** 推特 */
    int TWITTER = 7;
    /** LINE */
    int LINE = 8;
    /** KAKAO */
    int KAKAO = 9;
    /** GAMECENTER */
    int GAMECENTER = 10;
    /** APPLE */
    int APPLE = 11;
    /** 联合登陆 */
    int UNION = 99;
    /** 无 */
    int NONE = -1;
}
