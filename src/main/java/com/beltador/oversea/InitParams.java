/*
 * Plain holder for the third-party keys passed to GFApi.initSDK: a Google client id, a Twitter key
 * and secret, an AppsFlyer key, and an Apple client id and redirect URI. The fields are
 * package-private, so code in com.beltador.oversea can read them directly as well as through the
 * getters. The setters return void and cannot be chained.
 */
package com.beltador.oversea;

public class InitParams {

    String googleClientId;//google

    String twitterKey;//twitter
    String twitterSecret;

    String appsflyerKey;//appsFlyer

    /**
     * Apple sign-in settings; EnvironmentHelper.hasAppleLoginEnv checks separately whether the
     * Apple login class is present.
     */
    String appleClientId;
    String appleRedirectUri;

    public String getGoogleClientId() {
        return googleClientId;
    }

    public void setGoogleClientId(String googleClientId) {
        this.googleClientId = googleClientId;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public void setTwitterKey(String twitterKey) {
        this.twitterKey = twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }

    public String getAppsflyerKey() {
        return appsflyerKey;
    }

    public void setAppsflyerKey(String appsflyerKey) {
        this.appsflyerKey = appsflyerKey;
    }

    public String getAppleClientId() {
        return appleClientId;
    }

    public void setAppleClientId(String appleClientId) {
        this.appleClientId = appleClientId;
    }

    public String getAppleRedirectUri() {
        return appleRedirectUri;
    }

    public void setAppleRedirectUri(String appleRedirectUri) {
        this.appleRedirectUri = appleRedirectUri;
    }
}
