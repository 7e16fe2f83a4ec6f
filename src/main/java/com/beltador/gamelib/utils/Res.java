/*
 * Static shortcuts that resolve string and text resources through the Resources of the application
 * held by PCSDK.
 */
package com.beltador.gamelib.utils;

import android.content.Context;
import android.content.res.Resources;

import com.beltador.gamelib.PCSDK;

public class Res {
    /**
     * Throws, so the class cannot be instantiated even through reflection.
     */
    private Res() {
        throw new UnsupportedOperationException();
    }

    private static Context getContext() {
        return PCSDK.getInstance().getApplication();
    }

    private static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    public static CharSequence getText(int id) {
        return getResources().getText(id);
    }

    /**
     * Returns def instead of throwing when the id has no resource.
     */
    public static CharSequence getText(int id, CharSequence def) {
        return getResources().getText(id, def);
    }
}
