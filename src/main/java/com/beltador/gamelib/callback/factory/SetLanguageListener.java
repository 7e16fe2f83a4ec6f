/*
 * Reapplies the SDK language whenever the activity resumes, changes configuration or gains or
 * loses window focus. Each override runs the superclass hook first and then calls
 * LanguageUtils.setLanguage with false. It passes the activity held by PCSDK, not the activity
 * handed to the callback.
 */
package com.beltador.gamelib.callback.factory;

import android.app.Activity;
import android.content.res.Configuration;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.beltador.gamelib.utils.LanguageUtils;

class SetLanguageListener extends CommonActivityLifecycleListener {

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        super.onConfigurationChanged(activity, newConfig);
        LanguageUtils.setLanguage(PCSDK.getInstance().getActivity(), false);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        LanguageUtils.setLanguage(PCSDK.getInstance().getActivity(), false);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        super.onWindowFocusChanged(activity, hasFocus);
        LanguageUtils.setLanguage(PCSDK.getInstance().getActivity(), false);
    }

}
