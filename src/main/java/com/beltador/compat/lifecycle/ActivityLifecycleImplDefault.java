/*
 * Adapts the AbsLCListener callbacks, which carry no Activity, onto an ActivityLifecycleDelegate.
 * At each call it fetches the current activity from the PCSDK singleton and passes it along with
 * the original arguments. It forwards eleven of the delegate's fourteen callbacks. The save-state,
 * restore-state and window-focus callbacks are never invoked from this class.
 */
package com.beltador.compat.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.callback.AbsLCListener;

import org.jetbrains.annotations.NotNull;

public class ActivityLifecycleImplDefault extends AbsLCListener {

    /**
     * The delegate is fixed at construction; each override calls it synchronously.
     */
    public final ActivityLifecycleDelegate delegate;

    public ActivityLifecycleImplDefault(ActivityLifecycleDelegate delegate) {
        this.delegate = delegate;
    }


    @Override
    public void onCreate(Bundle bundle) {
        delegate.onCreate(getActivity(),bundle);
    }

    @Override
    public void onNewIntent(Intent intent) {
        delegate.onNewIntent(getActivity(),intent);
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy(getActivity());
    }

    @Override
    public void onPause() {
        delegate.onPause(getActivity());
    }

    @Override
    public void onResume() {
        delegate.onResume(getActivity());
    }

    @Override
    public void onStart() {
        delegate.onStart(getActivity());
    }

    @Override
    public void onRestart() {
        delegate.onRestart(getActivity());
    }

    @Override
    public void onStop() {
        delegate.onStop(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        delegate.onRequestPermissionsResult(getActivity(),requestCode,permissions,grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        delegate.onConfigurationChanged(getActivity(),newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(getActivity(),requestCode, resultCode, data);
    }

    /**
     * The activity is looked up on every call rather than cached, so each callback gets whatever
     * activity PCSDK holds at that moment.
     */
    private Activity getActivity(){
        return PCSDK.getInstance().getActivity();
    }
}
