/*
 * Keeps one random id per foreground session. It registers itself with PcActivityManager when the
 * class loads, and each time the app goes to background it replaces the id with a new
 * UuidProvider.newCompatId() value.
 */
package com.beltador.gamelib.utils.tlog.provider;

import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.tlog.FieldProvider;

public class ActivityIdProvider extends FieldProvider.Provider<String> implements PcActivityManager.OnForeBackground {

    private static volatile String id = UuidProvider.newCompatId();

    static  {
        // Registration happens only when the class is first used, so background transitions before
        // that are not seen.
        PcActivityManager.register(new ActivityIdProvider());
    }

    public static String getId() {
        return id;
    }

    @Override
    public String get() {
        return getId();
    }

    @Override
    public void onForeBackground(boolean fore) {
        // a new id is generated each time the app goes to background
        if (!fore) {
            id = UuidProvider.newCompatId();
        }
    }
}
