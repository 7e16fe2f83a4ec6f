/*
 * When the network becomes available and the SDK reports that it is initialized, retries every
 * cached failed log through checkFailureLog. Losing the network does nothing.
 */
package com.beltador.gamelib.utils.tlog.cache;

import android.net.NetworkInfo;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.receiver.NetworkConnectionReceiver;

public class TlogNetworkConnectionCallback implements NetworkConnectionReceiver.Callback {
    @Override
    public void onAvailable(NetworkInfo network) {
        if (PCSDK.getInstance().isInitialized()) {
            TLogFailurePolicy.checkFailureLog();
        }
    }

    @Override
    public void onUnAvailable(NetworkInfo network) {

    }
}
