package com.beltador.oversea.impl.login;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.ILogoutListener;
import com.beltador.oversea.constants.Constants;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

/**
 * Facebook login. The CallbackManager is shared with Facebook sharing, and the host activity's
 * results must be relayed to onActivityResult for either to get its answer.
 */
public class FacebookLogin implements ILoginInterface {

    private static FacebookLogin sInstance;
    private static CallbackManager sCallbackManager;

    private ILoginListener mListener;

    public static FacebookLogin getInstance() {
        if (sInstance == null) {
            synchronized (FacebookLogin.class) {
                if (sInstance == null) {
                    sInstance = new FacebookLogin();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized so login and sharing get the one manager. LoginManager registers with it, so
     * results relayed anywhere else reach no callback.
     */
    public static synchronized CallbackManager getCallBackManager() {
        if (sCallbackManager == null) {
            sCallbackManager = CallbackManager.Factory.create();
        }
        return sCallbackManager;
    }

    private FacebookLogin() {
        // Registered once, in the private constructor, so the shared manager holds a single login
        // callback.
        LoginManager.getInstance().registerCallback(getCallBackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                ILoginListener listener = takeListener();
                if (listener != null) {
                    listener.onLoginSuccess(toJson(loginResult.getAccessToken()));
                }
            }

            @Override
            public void onCancel() {
                ILoginListener listener = takeListener();
                if (listener != null) {
                    listener.onLoginCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                ILoginListener listener = takeListener();
                if (listener != null) {
                    listener.onLoginFailed(error.getMessage());
                }
            }
        });
    }

    /**
     * Take-and-clear, so each login answers its listener at most once; a late or repeated result
     * finds null and is dropped.
     */
    private synchronized ILoginListener takeListener() {
        ILoginListener listener = mListener;
        mListener = null;
        return listener;
    }

    private static String toJson(AccessToken accessToken) {
        JSONObject jo = new JSONObject();
        jo.put("userId", accessToken.getUserId());
        jo.put("token", accessToken.getToken());
        jo.put("accountType", Constants.LoginType.FACEBOOK);
        return jo.toJSONString();
    }

    /**
     * A token still held and not expired is handed on at once; otherwise the Facebook login screen opens.
     */
    public void onLogin(Activity activity, ILoginListener listener) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A valid token is answered synchronously, on the caller's thread, before onLogin returns,
        // and mListener is left untouched.
        if (accessToken != null && !accessToken.isExpired()) {
            listener.onLoginSuccess(toJson(accessToken));
            return;
        }
        synchronized (this) {
            // Stored before the login screen opens, so the result cannot arrive before the
            // listener is there. A second onLogin before the first is answered replaces the first
            // listener.
            mListener = listener;
        }
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void onLogout(Activity activity, ILogoutListener listener) {
        // Clears only the Facebook session; the listener is not called.
        LoginManager.getInstance().logOut();
    }

    public void onDestroy() {
        synchronized (this) {
            // Drops a pending listener, so a result arriving after destroy reaches nobody.
            mListener = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on; the manager itself picks out the requests it owns.
        getCallBackManager().onActivityResult(requestCode, resultCode, data);
    }

    public boolean checkLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A held token counts as logged in only while it has not expired, and no server check is
        // made.
        return accessToken != null && !accessToken.isExpired();
    }
}
