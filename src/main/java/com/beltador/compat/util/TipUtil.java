/*
 * Shows a centered toast on the SDK's current activity. The work is posted to the main thread, so
 * callers can use it from any thread.
 */
package com.beltador.compat.util;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.ToastUtils;

public class  TipUtil {

    public static void showTip(final String msg) {
        MainThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.dzCenterToast(PCSDK.getInstance().getActivity(), msg);
            }
        });
    }
}
