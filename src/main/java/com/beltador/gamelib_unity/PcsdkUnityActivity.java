/*
 * Hosts a Unity game and passes each overridden Android lifecycle callback to a listener from
 * Sdk.proxyListener(), after the superclass has handled it. On creation it registers itself with
 * PCSDK as the current activity and as the result listener. SDK results then reach Unity through
 * UnitySendMessage, calling RouterResult on the configured game object. In the other direction,
 * Unity calls paperRouter to hand a route and message to PCRouter on the UI thread.
 */
package com.beltador.gamelib_unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.callback.ActivityLifecycleListener;
import com.beltador.gamelib.sdk.Sdk;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class PcsdkUnityActivity extends UnityPlayerActivity {

    /**
     * Each activity instance gets its own delegate, and every forwarded call passes this activity
     * as its first argument.
     */
    private final ActivityLifecycleListener delegate = Sdk.proxyListener();
    /**
     * Names the Unity game object that receives results. Subclasses can replace it through
     * setGameObjectName; only results sent after the change are affected.
     */
    private String mGameObjectName = "(u8sdk_callback)";

    private void sendCallback(String result) {
        // A null result becomes an empty string, so Unity always receives a string message.
        if (result == null) {
            result = "";
        }
        UnityPlayer.UnitySendMessage(mGameObjectName, "RouterResult", result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        delegate.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity and listener are registered before the delegate's onCreate, so both are
        // already set on PCSDK when the delegate runs.
        PCSDK.getInstance().setActivity(this);
        // This method reference sends each SDK result through sendCallback to Unity.
        PCSDK.getInstance().setListener(this::sendCallback);
        delegate.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        delegate.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        delegate.onRestart(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        delegate.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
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
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        delegate.onWindowFocusChanged(this, hasFocus);
    }

    /**
     * Callable from any thread, such as a Unity script. The routing call is run on the UI thread,
     * either posted there or run directly if already on it.
     */
    public void paperRouter(String route, String msg) {
        runOnUiThread(() -> {
            PCRouter.router(route, msg);
        });
    }

    protected void setGameObjectName(String gameObjectName) {
        mGameObjectName = gameObjectName;
    }
}
