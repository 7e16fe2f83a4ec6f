/*
 * Resolves resource ids by name and resource type in the context's own package. Each id helper
 * returns 0 when no such resource exists.
 */
package com.beltador.gamelib.utils;

import android.content.Context;

public class ResourceHelper {
    public static int getAnimId(Context context, String paramString) {
        return context.getResources().getIdentifier(paramString, "anim", context
                .getPackageName());
    }

    public static int getDrawableId(Context context, String paramString) {
        return context
                .getResources()
                .getIdentifier(paramString, "drawable", context.getPackageName());
    }

    /**
     * The second string is the resource type, such as "color" or "dimen".
     */
    public static int getId(Context context, String paramString1, String paramString2) {
        return context.getResources().getIdentifier(paramString1, paramString2, context
                .getPackageName());
    }

    public static int getId(Context context, String paramString) {
        return context.getResources().getIdentifier(paramString, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String paramString) {
        return context.getResources().getIdentifier(paramString, "layout", context
                .getPackageName());
    }

    /**
     * When the name is not found, the id is 0, and Resources.getString then throws
     * Resources.NotFoundException instead of returning null.
     */
    public static String getString(Context context, String paramString) {
        return context
                .getResources()
                .getString(context.getResources().getIdentifier(paramString, "string",
                        context.getPackageName()));
    }
}
