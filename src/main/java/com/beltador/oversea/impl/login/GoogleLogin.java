package com.beltador.oversea.impl.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCSDK;
import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.ILogoutListener;
import com.beltador.oversea.constants.Constants;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Google sign-in: the sign-in screen is started for a result, which the host activity must relay
 * to onActivityResult. The id token is issued for the server client id set from GOOGLE_CLIENT_ID.
 */
public class GoogleLogin implements ILoginInterface {

    /**
     * The request code matched in onActivityResult; results with any other code are ignored.
     */
    static final int RC_SIGN_IN = 9001;

    private static GoogleLogin sInstance;

    private String mClientId;
    private GoogleSignInClient mClient;
    private ILoginListener mListener;

    public static GoogleLogin getInstance() {
        if (sInstance == null) {
            synchronized (GoogleLogin.class) {
                if (sInstance == null) {
                    sInstance = new GoogleLogin();
                }
            }
        }
        return sInstance;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void onLogin(Activity activity, ILoginListener listener) {
        // Checked first because requestIdToken needs the server client id; without one the login
        // fails at once instead of opening the screen.
        if (TextUtils.isEmpty(mClientId)) {
            listener.onLoginFailed("google client id is not set");
            return;
        }
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mClientId)
                .requestEmail()
                .build();
        // The client is rebuilt on each login, so a changed client id takes effect. onLogout uses
        // the last client built.
        mClient = GoogleSignIn.getClient(activity, options);
        // Stored before starting, since the answer arrives later through onActivityResult.
        mListener = listener;
        activity.startActivityForResult(mClient.getSignInIntent(), RC_SIGN_IN);
    }

    public void onLogout(Activity activity, ILogoutListener listener) {
        // Before any login there is no client, so logout does nothing and the listener is not
        // called.
        if (mClient != null) {
            mClient.signOut();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN || mListener == null) {
            return;
        }
        // Cleared before the task runs, so a repeated result for the same login is ignored.
        final ILoginListener listener = mListener;
        mListener = null;
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    GoogleSignInAccount account = task.getResult();
                    JSONObject jo = new JSONObject();
                    jo.put("userId", account.getId());
                    jo.put("token", account.getIdToken());
                    jo.put("email", account.getEmail());
                    jo.put("accountType", Constants.LoginType.GOOGLE);
                    listener.onLoginSuccess(jo.toJSONString());
                    return;
                }
                Exception e = task.getException();
                // The user closing the sign-in screen gives SIGN_IN_CANCELLED, which is answered
                // as a cancel.
                if (e instanceof ApiException && ((ApiException) e).getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    listener.onLoginCancel();
                } else {
                    listener.onLoginFailed(e == null ? "google sign in failed" : e.getMessage());
                }
            }
        });
    }

    public boolean checkLogin() {
        // Any account remembered on the device counts as logged in; no token is checked.
        return GoogleSignIn.getLastSignedInAccount(PCSDK.getInstance().getApplication()) != null;
    }
}
