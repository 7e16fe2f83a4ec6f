/*
 * Checks whether the app package holds an Android resource with the given name under the resource
 * type passed to the constructor, for example "string". location() reports "res/" followed by that
 * type.
 */
package com.beltador.gamelib.router.interceptor.keycheck.config;

import android.content.Context;
import android.content.res.Resources;

import com.beltador.gamelib.router.interceptor.keycheck.Configurable;

public class ResConfigurable implements Configurable {

    private final Resources resources;
    private final String packageName;
    private final String type;

    public ResConfigurable(Context context, String type) {
        this.packageName = context.getPackageName();
        this.resources = context.getResources();
        this.type = type;
    }

    @Override
    public boolean isConfigured(String key) {
        // getIdentifier returns 0 when no such resource exists, and the name is looked up again on
        // every call.
        return resources.getIdentifier(key, type, packageName) != 0;
    }

    @Override
    public String location() {
        return "res/" + type;
    }
}
