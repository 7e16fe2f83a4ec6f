/*
 * Share plugin that passes every share request to GlobalSDK.share and reports support for any
 * method name, so the plugin layer never filters calls.
 */
package com.beltador.pcsdktp;

import android.util.Log;

import com.beltador.gamelib.Plugin.base.IShare;
import com.beltador.gamelib.model.bean.ShareData;

public class GlobalShare implements IShare {

    public GlobalShare()
    {
        Log.e("GlobalShare","oversea share init");
    }

    @Override
    public void share(ShareData params) {
        GlobalSDK.share(params);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
