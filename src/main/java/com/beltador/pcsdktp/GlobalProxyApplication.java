/*
 * Application lifecycle hook that reads six login and attribution keys from config in
 * attachBaseContext. In onCreate it passes them to GFApi.initSDK and registers activity callbacks
 * that forward destroy and activity results to GFApi. attachBaseContext must run before onCreate,
 * or every InitParams field is set to null. The init outcome is stored in GlobalSDK.initResult and
 * then pushed with GlobalSDK.sendInitResult.
 */
package com.beltador.pcsdktp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.beltador.compat.PCSDKCompat;
import com.beltador.compat.lifecycle.SimpleActivityLifecycleDelegate;
import com.beltador.gamelib.callback.ApplicationLCListener;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.oversea.GFApi;
import com.beltador.oversea.IInitListener;
import com.beltador.oversea.InitParams;

public class GlobalProxyApplication implements ApplicationLCListener {

    /**
     * Config values captured in attachBaseContext and read only in onCreate; they stay null until
     * attachBaseContext runs.
     */
    private String mAppKey;
    private String mGoogleId;
    private String mTwitterKey;
    private String mTwitterSecret;
    private String mAppleId;
    private String mAppleUri;

    @Override
    public void onCreate(Application context) {
        InitParams initParams = new InitParams();
        initParams.setAppsflyerKey(mAppKey);
        initParams.setGoogleClientId(mGoogleId);
        initParams.setTwitterKey(mTwitterKey);
        initParams.setTwitterSecret(mTwitterSecret);
        initParams.setAppleClientId(mAppleId);
        initParams.setAppleRedirectUri(mAppleUri);
        //注册初始化
        GFApi.initSDK(context, initParams, new IInitListener() {
            @Override
            public void onInitSuccess() {
                // Stored before sendInitResult is called, in both branches, so the shared field is
                // already set at the time of that call.
                GlobalSDK.initResult = new BaseResult(0, "success");
                GlobalSDK.sendInitResult();
            }

            @Override
            public void onInitFail(String error) {
                // Failure uses code -101, with the SDK's error text as the message.
                GlobalSDK.initResult = new BaseResult(-101, error);
                GlobalSDK.sendInitResult();
            }
        });
        //监听生命周期
        PCSDKCompat.addActivityLifeCycleListener(new SimpleActivityLifecycleDelegate(){

            @Override
            public void onDestroy(Activity activity) {
                GFApi.onDestroy();
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // requestCode, resultCode and data are passed unchanged; the activity argument is
                // not used.
                GFApi.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void attachBaseContext(Context context) {
        mAppKey = ResUtils.getStringConfig(context, "APPSFLYER_APP_KEY");
        mGoogleId = ResUtils.getStringConfig(context, "GOOGLE_CLIENT_ID");
        mTwitterKey = ResUtils.getStringConfig(context, "TWITTER_KEY");
        mTwitterSecret = ResUtils.getStringConfig(context, "TWITTER_SECRET");
        mAppleId = ResUtils.getStringConfig(context, "APPLE_CLIENT_ID");
        mAppleUri = ResUtils.getStringConfig(context, "APPLE_REDIRECT_URI");
    }
}
