/*
 * Forwards game analytics events to GFApi.trackEvent with the current activity from the PCSDK
 * singleton, except events named fb_mobile_purchase, which are dropped.
 */
package com.beltador.pcsdktp;

import android.text.TextUtils;

import com.beltador.compat.AbsAnalytics;
import com.beltador.gamelib.PCSDK;
import com.beltador.oversea.GFApi;

public class GlobalAnalytics extends AbsAnalytics {

    @Override
    public void trackEvent(String eventName, String eventValue, int type) {
        // Purchase events are not forwarded to the overseas SDK
        if (TextUtils.equals("fb_mobile_purchase", eventName)) {
            return;
        }
        GFApi.trackEvent(PCSDK.getInstance().getActivity(), eventName, eventValue, type);
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Every method name is reported as supported, whatever its value.
        return true;
    }
}
