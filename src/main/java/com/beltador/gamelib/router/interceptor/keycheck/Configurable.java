/*
 * Gives a common way to ask a configuration source whether a key is present and where it looked.
 * create maps a type string to a source. "json" and "property" read the asset at path, "res" uses
 * path as the resource type, and "meta-data" returns the shared manifest instance and ignores
 * path. Any other type, null included, gives a source that reports every key as missing.
 */
package com.beltador.gamelib.router.interceptor.keycheck;

import android.content.Context;

import com.beltador.gamelib.router.interceptor.keycheck.config.JsonConfigurable;
import com.beltador.gamelib.router.interceptor.keycheck.config.MetaDataConfigurable;
import com.beltador.gamelib.router.interceptor.keycheck.config.PropertyConfigurable;
import com.beltador.gamelib.router.interceptor.keycheck.config.ResConfigurable;
import com.beltador.gamelib.router.interceptor.keycheck.config.UndefinedConfigurable;

public interface Configurable {
    String TYPE_JSON = "json";
    String TYPE_META = "meta-data";
    String TYPE_PROPERTY = "property";
    String TYPE_RES = "res";

    static Configurable create(Context context, String type, String path) {
        if (TYPE_JSON.equals(type)) {
            return new JsonConfigurable(context, path);
        } else if (TYPE_PROPERTY.equals(type)) {
            return new PropertyConfigurable(context, path);
        } else if (TYPE_META.equals(type)) {
            return MetaDataConfigurable.getInstance(context);
        }else if  (TYPE_RES.equals(type)) {
            return new ResConfigurable(context, path);
        }
        return new UndefinedConfigurable(type, path);
    }

    /**
     * True when the key exists in this source; location() is the text that names this source in
     * logs and in error messages.
     */
    boolean isConfigured(String key);

    String location();

}
