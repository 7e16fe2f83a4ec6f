/*
 * Integer and string codes shared across the SDK: analytics targets, login providers, share types
 * and app package names.
 */
package com.beltador.oversea.constants;

public class Constants {
    /**
     * These annotation types only hold constants; their fields are implicitly public static final.
     */
    public @interface AnalyseType {
        int ALL = 0;
        int APPSFLYER = 1;
        int FACEBOOK = 2;
        int FIREBASE = 3;
    }

    /**
     * USDKPlatform also accepts 1 and 2 as Facebook and Google alongside these values.
     */
    public static class LoginType {
        public static final int FACEBOOK = 5;
        public static final int GOOGLE = 6;
        public static final int TWITTER = 7;
        public static final int APPLE = 11;
    }

    public @interface ShareType {
        int FACEBOOK_IMAGE = 11;
        int FACEBOOK_LINK = 12;
        int FACEBOOK_VIDEO = 17;
        int TWITTER_TEXT = 24;
        int TWITTER_IMAGE = 25;
        int TWITTER_VIDEO = 26;
        int INSTAGRAM_TEXT = 13;
        int INSTAGRAM_IMAGE = 14;
        int INSTAGRAM_VIDEO = 18;
        int LINE_TEXT = 15;
        int LINE_IMAGE = 16;
        int LINE_VIDEO = 19;
    }

    public @interface AppPackageName {
        String FACEBOOK_NAME = "com.facebook.katana";
        String LINE_NAME = "jp.naver.line.android";
        String INSTAGRAM_NAME = "com.instagram.android";
    }
}
