package com.beltador.oversea.impl.login;

import android.app.Activity;
import android.content.Intent;

import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.ILogoutListener;

/**
 * One sign-in provider. A successful login hands the listener a JSON object with at least userId
 * and token (plus accountType and whatever else the provider gives); the server checks them.
 */
public interface ILoginInterface {
    /**
     * Starts sign-in; the outcome reaches the listener later, from the provider's own page or app,
     * not before this returns.
     */
    void onLogin(Activity activity, ILoginListener listener);

    /**
     * Ends what the provider still has open for the current user.
     */
    void onLogout(Activity activity, ILogoutListener listener);

    /**
     * Activity results relayed from the host activity; a provider ignores request codes it does not own.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
