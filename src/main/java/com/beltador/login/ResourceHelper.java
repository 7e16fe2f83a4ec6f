package com.beltador.login;

import android.content.Context;

/**
 * Looks up the login module's resources by name in the app's own package and returns their ids
 * (0 when no resource has that name), for setContentView, findViewById, getString and setText.
 */
public class ResourceHelper {

    public static int getLayout(Context context, String name) {
        return com.beltador.gamelib.utils.ResourceHelper.getLayoutId(context, name);
    }

    public static int getId(Context context, String name) {
        return com.beltador.gamelib.utils.ResourceHelper.getId(context, name);
    }

    /**
     * Returns the string's id, not its text: callers pass it to Context.getString or
     * TextView.setText.
     */
    public static int getString(Context context, String name) {
        // The same lookup as getId but of type string, so a view id and a string that share a name
        // are told apart.
        return com.beltador.gamelib.utils.ResourceHelper.getId(context, name, "string");
    }
}
