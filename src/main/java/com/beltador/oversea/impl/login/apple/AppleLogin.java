package com.beltador.oversea.impl.login.apple;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.ILogoutListener;
import com.beltador.oversea.constants.AppleConstant;
import com.beltador.oversea.constants.Constants;
import com.beltador.oversea.impl.login.ILoginInterface;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Sign in with Apple through Apple's web authorization page, shown in a web view dialog. Apple
 * posts the answer to the redirect uri; the page there sends the browser on to the same uri with
 * code, id_token and state (or error) as parameters, which ends the login. Closing the dialog
 * cancels it. userId is the id token's "sub".
 */
public class AppleLogin implements ILoginInterface {

    /**
     * One shared instance holds the config and the open dialog; getInstance creates it on first
     * use.
     */
    private static AppleLogin sInstance;

    private String mClientId;
    private String mRedirectUri;
    private Dialog mDialog;

    public static AppleLogin getInstance() {
        if (sInstance == null) {
            synchronized (AppleLogin.class) {
                if (sInstance == null) {
                    sInstance = new AppleLogin();
                }
            }
        }
        return sInstance;
    }

    /**
     * Must run before onLogin: with an empty client id or redirect uri, onLogin fails at once.
     */
    public void setConfig(String clientId, String redirectUri) {
        mClientId = clientId;
        mRedirectUri = redirectUri;
    }

    /**
     * response_mode=form_post makes Apple post the answer to the redirect uri instead of appending
     * it to a url. Only the state varies per attempt.
     */
    String buildAuthUrl(String state) {
        // SCOPE is already encoded and goes in as it is.
        return AppleConstant.AUTHURL
                + "?response_type=" + Uri.encode("code id_token")
                + "&response_mode=form_post"
                + "&client_id=" + Uri.encode(mClientId)
                + "&redirect_uri=" + Uri.encode(mRedirectUri)
                + "&scope=" + AppleConstant.SCOPE
                + "&state=" + Uri.encode(state);
    }

    public void onLogin(Activity activity, final ILoginListener listener) {
        if (TextUtils.isEmpty(mClientId) || TextUtils.isEmpty(mRedirectUri)) {
            listener.onLoginFailed("apple login is not configured");
            return;
        }
        // One sign-in page at a time: dismissing an earlier page fires its own dismiss listener,
        // so that login's listener hears a cancel.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // A fresh random state for each attempt; handleRedirect rejects a redirect that does not
        // carry it back.
        final String state = UUID.randomUUID().toString();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        // An array so both anonymous classes can set it; the listener hears only one of the
        // redirect result and the cancel.
        final boolean[] finished = {false};
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Apple's own pages are not under the redirect uri, so the web view loads them as
                // usual.
                if (url == null || !url.startsWith(mRedirectUri)) {
                    return false;
                }
                // Set before dismiss, so the dismiss listener does not also report a cancel.
                finished[0] = true;
                dialog.dismiss();
                handleRedirect(Uri.parse(url), state, listener);
                return true;
            }
        });
        dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!finished[0]) {
                    finished[0] = true;
                    listener.onLoginCancel();
                }
            }
        });
        // Kept so that a later onLogin or onLogout can close it.
        mDialog = dialog;
        dialog.show();
        webView.loadUrl(buildAuthUrl(state));
    }

    /**
     * Reads the answer from the query or, failing that, the fragment of the redirect.
     */
    void handleRedirect(Uri uri, String state, ILoginListener listener) {
        // Example: ".../cb#code=c&id_token=h.p.s&state=x" has no query, so the fragment is parsed
        // as one, as in Uri.parse("?code=c&id_token=h.p.s&state=x").
        Uri params = uri;
        if (uri.getQueryParameter("id_token") == null && uri.getQueryParameter("error") == null
                && !TextUtils.isEmpty(uri.getFragment())) {
            params = Uri.parse("?" + uri.getFragment());
        }
        String error = params.getQueryParameter("error");
        if (!TextUtils.isEmpty(error)) {
            // Apple's error for a user who closes or declines the page counts as a cancel, not a
            // failure.
            if ("user_cancelled_authorize".equals(error)) {
                listener.onLoginCancel();
            } else {
                listener.onLoginFailed(error);
            }
            return;
        }
        // A missing state also fails here: TextUtils.equals of a string and null is false.
        if (!TextUtils.equals(state, params.getQueryParameter("state"))) {
            listener.onLoginFailed("state mismatch");
            return;
        }
        String idToken = params.getQueryParameter("id_token");
        // userId comes from the token itself, so a token without a readable sub fails as "no
        // id_token".
        String userId = subjectOf(idToken);
        if (TextUtils.isEmpty(userId)) {
            listener.onLoginFailed("no id_token");
            return;
        }
        JSONObject jo = new JSONObject();
        jo.put("userId", userId);
        jo.put("token", idToken);
        jo.put("code", params.getQueryParameter("code"));
        jo.put("accountType", Constants.LoginType.APPLE);
        listener.onLoginSuccess(jo.toJSONString());
    }

    /**
     * A JWT is header.payload.signature, each base64url without padding; the payload JSON gives
     * the user's "sub".
     */
    private static String subjectOf(String idToken) {
        if (TextUtils.isEmpty(idToken)) {
            return null;
        }
        // Anything but exactly three dot-separated parts is not a token.
        String[] parts = idToken.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
            return JSON.parseObject(payload).getString("sub");
        } catch (Exception e) {
            // Bad base64, bad JSON or an empty payload all end up as null here.
            return null;
        }
    }

    /**
     * Apple keeps no session on the device; logout only closes a sign-in page still open.
     */
    public void onLogout(Activity activity, ILogoutListener listener) {
        // A page still open for a login reports a cancel to that login's listener when dismissed
        // here.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Sign-in runs in a web view, so no activity result belongs to this provider.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
