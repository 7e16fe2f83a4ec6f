/*
 * Base Activity for the game: on creation it registers itself and a result sink with PCSDK. It
 * then forwards every lifecycle callback to a proxy that replays the call on each registered
 * listener. callSdkRouterApi lets game code issue router calls, and results from the SDK arrive
 * through sendResultToGame.
 */
package com.beltador.gamelib.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.callback.ActivityLifecycleListener;

/**
 * 对接游戏必须继承
 */
public class GameActivity extends Activity {

    /**
     * The proxy is created along with each activity instance; the listener collection is read only
     * when a callback fires, so it may still be empty at this point.
     */
    private final ActivityLifecycleListener delegate = Sdk.proxyListener();

    public void callSdkRouterApi(final String action, final String params) {
        // Posting to the UI thread lets callers on other threads, such as a game thread, use this
        // method; off the UI thread it returns before the route runs.
        runOnUiThread(() -> PCRouter.router(action, params));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // super is not called here, nor in onNewIntent, onRequestPermissionsResult or
        // onWindowFocusChanged, so the platform's default handling for those callbacks is skipped.
        delegate.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Here and in the other callbacks that call super, the platform handles the event before
        // the listeners see it.
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity and the result listener are registered before onCreate is forwarded, so
        // listeners already find this activity in PCSDK.
        PCSDK.getInstance().setActivity(this);
        // The method reference is bound to this instance, so results go to this activity's
        // sendResultToGame, including any subclass override.
        PCSDK.getInstance().setListener(this::sendResultToGame);
        delegate.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.onDestroy(this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        delegate.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        delegate.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        delegate.onRestart(this);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        delegate.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onStop(this);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        delegate.onWindowFocusChanged(this, hasFocus);
    }

    public void sendResultToGame(final String stringParams) {
        // The default only prints to standard output; because this method is public and not final,
        // a subclass can override it to deliver results into the game.
        System.out.println(stringParams);
    }
}
