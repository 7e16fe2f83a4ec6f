/*
 * Unity activity for builds with the paper SDK, built on BaseUnityImplActivity. It passes
 * activity-result and create events to a delegate constructed with hasPaperSDK true, after the
 * superclass handles them, and routes permission results directly to UnityPermissionBridge.
 */
package com.bratetia.x3sdk;

import android.content.Intent;
import android.os.Bundle;

import com.beltador.gamelib_unity.BaseUnityImplActivity;
import com.bratetia.x3sdk.permission.UnityPermissionBridge;

public class X3UnityPlayerActivityForPaperSDK extends BaseUnityImplActivity {

    private X3UnityPlayerActivityDelegate x3UnityPlayerActivityDelegate = null;

    public X3UnityPlayerActivityForPaperSDK() {
        super();
        x3UnityPlayerActivityDelegate = new X3UnityPlayerActivityDelegate(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        x3UnityPlayerActivityDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs after super.onCreate, so the delegate receives mUnityPlayer as the superclass left
        // it and passes it to the keyboard manager.
        x3UnityPlayerActivityDelegate.onCreate(bundle, mUnityPlayer);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to UnityPermissionBridge itself: the delegate returns early because
        // hasPaperSDK is true, and the SDK's own handlers never answer Unity's requests.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UnityPermissionBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
