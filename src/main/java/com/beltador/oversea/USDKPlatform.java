/*
 * Singleton facade that sends a game's login, payment, sharing, analytics and store-review calls
 * to the matching provider handlers. initSDK stores the InitParams and sets up each provider whose
 * keys are present. Login and logout later read those params through isAppleLoginEnabled, so Apple
 * login only works after initSDK. Login, checkLogin, share and trackEvent pick a handler by
 * switching on integer codes from Constants. Every payment call goes to the GooglePay singleton,
 * and reviews go to PlayStoreReview.
 */
package com.beltador.oversea;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.beltador.compat.login.LoginCompat;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.oversea.constants.Constants;
import com.beltador.oversea.googleplay.PlayStoreReview;
import com.beltador.oversea.impl.analyse.AppsFlyerAnalyse;
import com.beltador.oversea.impl.analyse.FacebookAnalyse;
import com.beltador.oversea.impl.analyse.FirebaseAnalyse;
import com.beltador.oversea.impl.login.FacebookLogin;
import com.beltador.oversea.impl.login.FirebaseTwitterLogin;
import com.beltador.oversea.impl.login.GoogleLogin;
import com.beltador.oversea.impl.login.TwitterLogin;
import com.beltador.oversea.impl.login.apple.AppleLogin;
import com.beltador.oversea.impl.pay.GooglePay;
import com.beltador.oversea.impl.share.FacebookShare;
import com.beltador.oversea.impl.share.NoneSDKSocialShare;
import com.beltador.oversea.impl.share.TwitterShare;

import java.util.List;

public class USDKPlatform {

    /**
     * Created lazily on the first getInstance call; the constructor is private, so that is the
     * only way an instance is made.
     */
    private static USDKPlatform instance;
    /**
     * Written by initSDK and read by isAppleLoginEnabled; it stays null until initSDK runs, which
     * keeps Apple login disabled. Declared volatile so a value written during init is seen by
     * threads that call login or logout afterwards.
     */
    private volatile InitParams initParams;

    private USDKPlatform() {
    }

    public static USDKPlatform getInstance() {
        if (instance == null) {
            instance = new USDKPlatform();
        }
        return instance;
    }

    public void initSDK(Application application, InitParams initParams, IInitListener initListener) {
        // Stored before any provider setup because isAppleLoginEnabled, called a few lines below,
        // reads this field.
        this.initParams = initParams;
        LoginCompat.listenLoginRouters();
        long startTimeInMills = System.currentTimeMillis();
        /*谷歌支付*/
        if (initListener != null) {
            // Billing setup runs only when a listener is supplied; a null listener skips it.
            GooglePay.getInstance().initPay(application, initListener);
        }
        if (!TextUtils.isEmpty(initParams.getGoogleClientId())) {
            GoogleLogin.getInstance().setClientId(initParams.getGoogleClientId());
        }
        // Twitter is configured only when both the key and the secret are non-empty; if either is
        // missing it stays unconfigured.
        if (!TextUtils.isEmpty(initParams.getTwitterKey())
                && !TextUtils.isEmpty(initParams.getTwitterSecret())) {
            TwitterLogin.getInstance().setConfig(application, initParams.getTwitterKey(), initParams.getTwitterSecret());
        }
        if (!TextUtils.isEmpty(initParams.getAppsflyerKey())) {
            AppsFlyerAnalyse.initSDK(application, initParams.getAppsflyerKey());
        }
        if (isAppleLoginEnabled()) {
            AppleLogin.getInstance().setConfig(initParams.getAppleClientId(), initParams.getAppleRedirectUri());
        }
        // Facebook analytics is the only provider started unconditionally.
        FacebookAnalyse.intSDK(application);
        // The Google client id also gates Firebase analytics, Firebase app init and the messaging
        // token fetch, so without it none of the Firebase setup here runs.
        if (!TextUtils.isEmpty(initParams.getGoogleClientId())) {
            FirebaseAnalyse.intSDK(application);
            FirebaseApp.initializeApp(application);
            // The token arrives asynchronously, after initSDK has returned; on success it is saved
            // in PCPrefer under the key "Firebase Token", and on failure it is only logged.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.e("fbtk", "getInstanceId failed", task.getException());
                        return;
                    }
                    String token = task.getResult();
                    Log.e("fbtk", "token received");
                    PCPrefer.setString("Firebase Token", token);
                }
            });
        }
        /*计算耗时*/
        long costInMills = System.currentTimeMillis() - startTimeInMills;
        // The measured time covers only the synchronous setup above, not the token request.
        Log.d("PCSDK", "USDKPlatform initSDK cost: " + costInMills + "ms");
    }

    public void login(Activity activity, int platform, ILoginListener loginListener) {
        // Both the literal codes 1/2 and the LoginType constants 5/6 select Facebook/Google. An
        // unknown code fails, as a disabled Apple login does.
        switch (platform) {
            case 1:
            case Constants.LoginType.FACEBOOK:
                FacebookLogin.getInstance().onLogin(activity, loginListener);
                break;
            case Constants.LoginType.TWITTER:
                FirebaseTwitterLogin.getInstance().onLogin(activity, loginListener);
                break;
            case 2:
            case Constants.LoginType.GOOGLE:
                GoogleLogin.getInstance().onLogin(activity, loginListener);
                break;
            case Constants.LoginType.APPLE:
                // Code 11 still fails through the listener when the Apple params or environment
                // are missing, rather than reaching AppleLogin.
                if (isAppleLoginEnabled()) {
                    AppleLogin.getInstance().onLogin(activity, loginListener);
                } else {
                    if (loginListener != null) {
                        loginListener.onLoginFailed("apple login is not enabled");
                    }
                }
                break;

            default:
                // With a null listener an unsupported code is dropped with no signal.
                if (loginListener != null) {
                    loginListener.onLoginFailed("login type " + platform + " is not supported");
                }
        }
    }

    public void logout(Activity activity, ILogoutListener logoutListener) {
        // Every provider is asked to log out, whichever one signed in, and each gets the same
        // listener; Apple is included only when enabled, and LoginCompat runs last.
        FacebookLogin.getInstance().onLogout(activity, logoutListener);
        GoogleLogin.getInstance().onLogout(activity, logoutListener);
        FirebaseTwitterLogin.getInstance().onLogout(activity, logoutListener);
        if (isAppleLoginEnabled()) {
            AppleLogin.getInstance().onLogout(activity, logoutListener);
        }
        LoginCompat.logout();
    }


    public void pay(final Activity activity, UPayParams uPayParams, IPayListener payListener) {
        // All purchase work is delegated to the GooglePay singleton; this class keeps no payment
        // state.
        GooglePay.getInstance().payWithCheckState(activity, uPayParams, payListener);
    }

    public void checkUnconsume(ICheckUnconsumeListener untreatedOrderListener) {
        GooglePay.getInstance().checkUnconsume(untreatedOrderListener);
    }

    // 查询商品信息。
    public void queryProductInfo(List<String> subsItemIds, List<String> moreSubsSkus, IQueryProductInfoListener queryProductInfoListener) {
        GooglePay.getInstance().queryWithCheckState(subsItemIds, moreSubsSkus, queryProductInfoListener);
    }

    // 消耗道具商品。
    public void consumeProduct(Purchase purchase, IConsumeProductListener consumeProductListener) {
        GooglePay.getInstance().consumeProduct(purchase, consumeProductListener);
    }


    public void onDestroy() {
        FacebookLogin.getInstance().onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes unchanged to all three handlers; the Apple and FirebaseTwitter logins
        // receive none of these results.
        FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        TwitterLogin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Accepts the same Facebook and Google aliases as login (1 or 5, 2 or 6); the Twitter and
     * Apple codes, and any other code, report false.
     */
    public boolean checkLogin(int type) {
        switch (type) {
            case 1:
            case Constants.LoginType.FACEBOOK:
                return FacebookLogin.getInstance().checkLogin();
            case Constants.LoginType.GOOGLE:
            case 2:
                return GoogleLogin.getInstance().checkLogin();
            default:
                return false;
        }
    }

    public void share(Activity activity, ShareParams shareParams, IShareListener shareListener) {
        // Types are grouped by target: the LINE and Instagram types go to NoneSDKSocialShare, and
        // the Facebook and Twitter types go to their own sharers.
        switch (shareParams.getType()) {
            case Constants.ShareType.LINE_IMAGE:
            case Constants.ShareType.LINE_TEXT:
            case Constants.ShareType.LINE_VIDEO:
            case Constants.ShareType.INSTAGRAM_IMAGE:
            case Constants.ShareType.INSTAGRAM_TEXT:
            case Constants.ShareType.INSTAGRAM_VIDEO:
                NoneSDKSocialShare.getInstance().onShare(activity, shareParams, shareListener);
                break;
            case Constants.ShareType.FACEBOOK_IMAGE:
            case Constants.ShareType.FACEBOOK_LINK:
            case Constants.ShareType.FACEBOOK_VIDEO:
                FacebookShare.getInstance().onShare(activity, shareParams, shareListener);
                break;
            case Constants.ShareType.TWITTER_TEXT:
            case Constants.ShareType.TWITTER_IMAGE:
            case Constants.ShareType.TWITTER_VIDEO:
                TwitterShare.getInstance().onShare(activity, shareParams, shareListener);
                break;
            default:
                // An unknown type is not reported to shareListener; a BaseResult with code -9
                // naming the type is sent to Unity on the share route instead. For example, type
                // 20 yields "not support type:20".
                PCSDK.getInstance().sendCB2Unity("papersdk://api/share", new BaseResult(-9, "not support type:" + shareParams.getType()));
        }
    }

    public void trackEvent(Context context, String eventName, String eventValues, int analyseType) {
        switch (analyseType) {
            case Constants.AnalyseType.APPSFLYER:
                AppsFlyerAnalyse.trackEvent(context, eventName, eventValues);
                break;
            case Constants.AnalyseType.FACEBOOK:
                FacebookAnalyse.trackEvent(eventName, eventValues);
                break;
            case Constants.AnalyseType.FIREBASE:
                FirebaseAnalyse.trackEvent(eventName, eventValues);
                break;
            // ALL (0) sends the event to the three trackers in turn; an analyseType outside 0..3
            // is silently ignored.
            case Constants.AnalyseType.ALL:
                AppsFlyerAnalyse.trackEvent(context, eventName, eventValues);
                FacebookAnalyse.trackEvent(eventName, eventValues);
                FirebaseAnalyse.trackEvent(eventName, eventValues);
                break;
        }
    }

    public void innerAppReview(String route, String jsonStr) {
        // route and jsonStr pass straight through to PlayStoreReview; nothing is returned here.
        PlayStoreReview.requestReview(route, jsonStr);
    }

    private boolean isAppleLoginEnabled() {
        // All four conditions must hold: params set by initSDK, a non-empty client id and redirect
        // URI, and EnvironmentHelper.hasAppleLoginEnv() returning true.
        return initParams != null
                && !TextUtils.isEmpty(initParams.getAppleClientId())
                && !TextUtils.isEmpty(initParams.getAppleRedirectUri())
                && EnvironmentHelper.hasAppleLoginEnv();
    }
}
