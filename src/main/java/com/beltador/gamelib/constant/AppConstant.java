/*
 * Constants for third-party apps. AppType gives each app a small int code, and AppPackageName
 * holds the Android package names of those apps. Both are annotation types, so every member is
 * implicitly a public static final constant.
 */
package com.beltador.gamelib.constant;

@SuppressWarnings({"SpellCheckingInspection", "unused"})
public class AppConstant {

    // Codes run without gaps from 0 (WEIXIN) to 8 (XIAOHONGSHU), and each one is distinct.
    public @interface AppType {
        /** 微信 */
        int WEIXIN = 0;
        /** 新浪微博 */
        int WEIBO = 1;
        /** QQ */
        int QQ = 2;
        /** QQ空间 */
        int QZONE = 3;
        /** FACEBOOK */
        int FACEBOOK = 4;
        /** INSTAGRAM */
        int INSTAGRAM = 5;
        /** LINE */
        int LINE = 6;
        /** TWITTER */
        int TWITTER = 7;
        /** 小红书 */
        int XIAOHONGSHU = 8;
    }

    // QQ and QZONE share the same package string, so a lookup by package cannot tell them apart.
    // BILIBILI has a package name here but no AppType code.
    public @interface AppPackageName {
        /** 微信 */
        String WEIXIN = "com.tencent.mm";
        /** QQ */
        String QQ = "com.tencent.mobileqq";
        /** QQ空间 */
        String QZONE = "com.tencent.mobileqq";
        /** 新浪微博 */
        String WEIBO = "com.sina.weibo";
        /** FACEBOOK */
        String FACEBOOK = "com.facebook.katana";
        /** TWITTER */
        String TWITTER = "com.twitter.android";
        /** LINE */
        String LINE = "jp.naver.line.android";
        /** INSTAGRAM */
        String INSTAGRAM = "com.instagram.android";
        /** 小红书 */
        String XIAOHONGSHU = "com.xingin.xhs";
        /** 哔哩哔哩 */
        String BILIBILI = "tv.danmaku.bili";
    }

}
