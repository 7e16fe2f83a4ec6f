package com.beltador.feedbackv2;

import android.content.Context;

/**
 * Looks resources of the feedback dialog up by name in the app's package; each method returns the
 * resource id (0 when there is none).
 */
public class ResourceHelper {

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getString(Context context, String name) {
        return get(context, name, "string");
    }
}
