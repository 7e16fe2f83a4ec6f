/*
 * Reports the push device id held by PCPush; it is read fresh from PCPush on every call and not
 * cached here.
 */
package com.beltador.gamelib.utils.tlog.provider;

import com.beltador.gamelib.Plugin.PCPush;
import com.beltador.gamelib.utils.tlog.FieldProvider;

public class PushIdProvider extends FieldProvider.Provider<String> {
    public static String getPushToken() {
        return PCPush.getInstance().getDeviceId();
    }
    @Override
    public String get() {
        return getPushToken();
    }
}
