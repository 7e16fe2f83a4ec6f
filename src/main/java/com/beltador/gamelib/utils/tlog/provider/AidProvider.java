/*
 * Returns the advertising id suited to the region: GaidProvider when PCSDK reports oversea,
 * otherwise OaidProvider.
 */
package com.beltador.gamelib.utils.tlog.provider;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.tlog.FieldProvider;

public class AidProvider extends FieldProvider.Provider<String> {

    private static FieldProvider.Provider<String> provider;

    /**
     * The choice is made on the first call and then kept; both delegates read their own static
     * cached id.
     */
    public static String getAid() {
        if (provider == null) {
            if (PCSDK.getInstance().getOversea()) {
                provider = new GaidProvider();
            } else {
                provider = new OaidProvider();
            }
        }
        return provider.get();
    }

    @Override
    public String get() {
        return getAid();
    }
}
