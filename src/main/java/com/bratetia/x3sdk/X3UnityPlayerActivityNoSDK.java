/*
 * Unity activity for builds without the paper SDK, extending UnityPlayerActivity. Each of the
 * three overridden callbacks runs the superclass handler first and then the matching delegate
 * method. The delegate's hasPaperSDK false lets permission results reach UnityPermissionBridge.
 */
package com.bratetia.x3sdk;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class X3UnityPlayerActivityNoSDK extends UnityPlayerActivity {

    private X3UnityPlayerActivityDelegate x3UnityPlayerActivityDelegate = null;

    public X3UnityPlayerActivityNoSDK() {
        super();
        x3UnityPlayerActivityDelegate = new X3UnityPlayerActivityDelegate(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        x3UnityPlayerActivityDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        x3UnityPlayerActivityDelegate.onCreate(bundle, mUnityPlayer);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike the paper SDK activity, this one sends permission results through the delegate,
        // which forwards them because its flag is false.
        x3UnityPlayerActivityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
