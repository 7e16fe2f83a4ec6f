/*
 * On start, resumes the Unity player and reports window focus, printing any exception instead of
 * failing.
 */
package com.beltador.gamelib_unity;

public class BaseUnityImplActivity extends PcsdkUnityActivity {
    @Override
    protected void onStart() {
        super.onStart();
        try {
            mUnityPlayer.resume();
            onWindowFocusChanged(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
