package com.beltador.oversea.impl.login;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.ILogoutListener;
import com.beltador.oversea.constants.Constants;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.OAuthCredential;
import com.google.firebase.auth.OAuthProvider;

import java.util.Map;

/**
 * Twitter login through Firebase Authentication's web sign-in. Hands on the Twitter user id, the
 * OAuth token and its secret (the server needs both) and the screen name, as TwitterLogin does.
 */
public class FirebaseTwitterLogin implements ILoginInterface {

    private static final String PROVIDER_ID = "twitter.com";

    private static FirebaseTwitterLogin sInstance;

    public static FirebaseTwitterLogin getInstance() {
        if (sInstance == null) {
            synchronized (FirebaseTwitterLogin.class) {
                if (sInstance == null) {
                    sInstance = new FirebaseTwitterLogin();
                }
            }
        }
        return sInstance;
    }

    public void onLogin(Activity activity, final ILoginListener listener) {
        OAuthProvider provider = OAuthProvider.newBuilder(PROVIDER_ID).build();
        FirebaseAuth.getInstance().startActivityForSignInWithProvider(activity, provider)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            Exception e = task.getException();
                            if (e instanceof FirebaseAuthException
                                    && "ERROR_WEB_CONTEXT_CANCELED".equals(((FirebaseAuthException) e).getErrorCode())) {
                                listener.onLoginCancel();
                            } else {
                                listener.onLoginFailed(e == null ? "twitter sign in failed" : e.getMessage());
                            }
                            return;
                        }
                        AuthResult result = task.getResult();
                        OAuthCredential credential = (OAuthCredential) result.getCredential();
                        String userId = result.getUser().getUid();
                        String userName = null;
                        if (result.getAdditionalUserInfo() != null) {
                            userName = result.getAdditionalUserInfo().getUsername();
                            Map<String, Object> profile = result.getAdditionalUserInfo().getProfile();
                            if (profile != null && profile.get("id_str") != null) {
                                userId = String.valueOf(profile.get("id_str"));
                            }
                        }
                        JSONObject jo = new JSONObject();
                        jo.put("token", credential.getAccessToken());
                        jo.put("secret", credential.getSecret());
                        jo.put("userId", userId);
                        jo.put("accountType", Constants.LoginType.TWITTER);
                        jo.put("userName", userName);
                        listener.onLoginSuccess(jo.toJSONString());
                    }
                });
    }

    public void onLogout(Activity activity, ILogoutListener listener) {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * The web sign-in comes back to Firebase itself, not through the host activity's results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
