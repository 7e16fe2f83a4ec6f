/*
 * Provides sign-in through the Twitter SDK as one lazily created shared instance. setConfig must
 * run first to initialize the SDK with the consumer key and secret. onLogin then either returns a
 * cached JSON credential string from PCPrefer or starts browser or app authorization. That
 * authorization only completes after the host activity forwards its result through
 * onActivityResult. A successful authorization writes the JSON under the same preference key that
 * onLogout blanks, so that stored value decides whether the next login skips the SDK entirely.
 */
package com.beltador.oversea.impl.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCPrefer;
import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.ILogoutListener;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterLogin implements ILoginInterface {

    private static TwitterLogin sInstance;

    public static TwitterLogin getInstance() {
        if (sInstance == null) {
            synchronized (FacebookLogin.class) {
                if (sInstance == null) {
                    sInstance = new TwitterLogin();
                }
            }
        }

        return sInstance;
    }

    /**
     * Preference key holding the JSON credential string; an empty value means no cached login.
     */
    private static String TWITTER_AUTH = "twitter_auth_data";

    /**
     * Set by setConfig and never cleared, so callers can use getConfiged to avoid logging in
     * before the SDK is initialized.
     */
    private boolean conifged = false;
    private TwitterAuthClient mTwitterAuthClient;

    public void setConfig(Context context, String consumerKey, String consumerSecret) {
        conifged = true;
        TwitterConfig config = new TwitterConfig.Builder(context)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
                .debug(true)
                .build();
        Twitter.initialize(config);
    }

    public boolean getConfiged() {
        return conifged;
    }

    public void onLogin(android.app.Activity activity, final ILoginListener listener) {
        // A non-empty cached string is returned as is, with no call to the SDK and no check of the
        // token.
        String twitter_auth_data = PCPrefer.getString(TWITTER_AUTH, "");
        if(!TextUtils.isEmpty(twitter_auth_data)) {
            listener.onLoginSuccess(twitter_auth_data);
            return;
        }

        // The client is kept after creation so that onActivityResult hands the result to the same
        // instance that called authorize.
        if (mTwitterAuthClient == null) {
            mTwitterAuthClient = new TwitterAuthClient();
        }

        mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                TwitterAuthToken authToken = twitterSessionResult.data.getAuthToken();

                // Produces a string such as
                // {"token":"…","secret":"…","userId":"12345","accountType":7,"userName":"…"}; the
                // userId is concatenated with "" so it is stored as a string rather than a number.
                JSONObject jo = new JSONObject();
                jo.put("token",  authToken.token);
                jo.put("secret",  authToken.secret);
                jo.put("userId", "" + twitterSessionResult.data.getUserId());
                jo.put("accountType", 7);
                jo.put("userName", twitterSessionResult.data.getUserName());
                PCPrefer.setString(TWITTER_AUTH, jo.toJSONString());
                listener.onLoginSuccess(jo.toJSONString());
            }

            @Override
            public void failure(TwitterException e) {
                e.printStackTrace();
                String hint1 = "Authorize failed.";
                String hint2 = "Failed to get authorization, bundle incomplete";
                // Only these two exact messages count as the user cancelling; any other message,
                // including null, goes to onLoginFailed.
                if (TextUtils.equals(hint1, e.getMessage()) || TextUtils.equals(hint2, e.getMessage())) {
                    listener.onLoginCancel();
                } else {
                    listener.onLoginFailed(e.getMessage());
                }
            }
        });
    }

    public void onLogout(Activity activity, ILogoutListener listener) {
        // The cache is cleared before the try block, so even if an SDK call below throws, the next
        // onLogin runs full authorization; the logout listener is never called.
        PCPrefer.setString(TWITTER_AUTH, "");
        try {
            if (mTwitterAuthClient != null) {
                mTwitterAuthClient.cancelAuthorize();
            }

            SessionManager<TwitterSession> sessionManager = TwitterCore.getInstance().getSessionManager();
            if (sessionManager != null) {
                sessionManager.clearActiveSession();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called from the host activity's onActivityResult; before the first onLogin the
     * client is null and this does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mTwitterAuthClient != null) {
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
