/*
 * Static entry points that forward calls to the USDKPlatform singleton. They cover initialisation,
 * login and logout, the purchase flow (pay, product query, the check for unconsumed purchases, and
 * consume), sharing, event tracking and lifecycle hooks. Results come back through the listener
 * interfaces rather than return values; checkLogin is the one method that returns one.
 */
package com.beltador.oversea;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class GFApi {


    /**
     * Takes the Application together with the InitParams that hold the third-party keys; the
     * outcome arrives through IInitListener.
     */
    public static void initSDK(Application context, InitParams initParams, IInitListener initListener) {
        USDKPlatform.getInstance().initSDK(context, initParams, initListener);
    }

    /**
     * The int type is passed through unchanged; checkLogin takes the same kind of value.
     */
    public static void login(Activity context, int type, ILoginListener listener) {
        USDKPlatform.getInstance().login(context, type, listener);
    }

    public static void logout(Activity context, ILogoutListener listener) {
        USDKPlatform.getInstance().logout(context, listener);
    }

    public static void switchLogin(Activity context, int type, ILoginListener listener) {

    }

    public static void pay(Activity context, UPayParams params, IPayListener listener) {
        USDKPlatform.getInstance().pay(context, params, listener);
    }

    public static void checkUnconsume(ICheckUnconsumeListener listener) {
        USDKPlatform.getInstance().checkUnconsume(listener);
    }

    public static void queryProductInfo(List<String> inapp, List<String> subs, IQueryProductInfoListener listener) {
        USDKPlatform.getInstance().queryProductInfo(inapp, subs, listener);
    }

    /**
     * Takes a Play Billing Purchase, such as one delivered to ICheckUnconsumeListener or
     * IPayListener.
     */
    public static void consumeProduct(Purchase purchase, IConsumeProductListener listener) {
        USDKPlatform.getInstance().consumeProduct(purchase, listener);
    }

    public static void onDestroy() {
        USDKPlatform.getInstance().onDestroy();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        USDKPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static boolean checkLogin(int type) {
        return USDKPlatform.getInstance().checkLogin(type);
    }

    public static void share(Activity activity, ShareParams params, IShareListener listener) {
        USDKPlatform.getInstance().share(activity, params, listener);
    }

    /**
     * platformType is passed through unchanged to the platform.
     */
    public static void trackEvent(Context context, String eventName, String eventValue, int platformType) {
        USDKPlatform.getInstance().trackEvent(context, eventName, eventValue, platformType);
    }
}
