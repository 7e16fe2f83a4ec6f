/*
 * Reads typed values from a fastjson JSONObject with strict checks, throwing
 * IllegalArgumentException with the key in its message when a value is missing, has the wrong
 * runtime type or, for strings, is empty. The isAllowNull flag turns a missing key into a default
 * of false, 0 or null instead of an error.
 */
package com.beltador.gamelib.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class ParseTypeUtils {
    /**
     * Unlike the three-argument form, a missing key fails the instanceof check here, so the
     * message reads "type error" rather than "value is null".
     */
    public static boolean getBoolean(JSONObject json, String key) throws IllegalArgumentException {
        if(!(json.get(key) instanceof Boolean)) {
            throw new IllegalArgumentException(key + " type error");
        }
        return json.getBooleanValue(key);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean isAllowNull) throws IllegalArgumentException {
        Object object = json.get(key);
        if(object == null) {
            if(!isAllowNull) {
                throw new IllegalArgumentException(key + " value is null");
            } else {
                return false;
            }
        }

        if(!(object instanceof Boolean)) {
            throw new IllegalArgumentException(key + " type error");
        }
        return json.getBooleanValue(key);
    }

    public static int getInt(JSONObject json, String key) throws IllegalArgumentException {
        return getInt(json, key, false);
    }

    public static int getInt(JSONObject json, String key, boolean isAllowNull) throws IllegalArgumentException {
        Object object = json.get(key);

        if(object == null) {
            if(!isAllowNull) {
                throw new IllegalArgumentException(key + " value is null");
            }else {
                return 0;
            }
        }

        // Only an Integer passes; a Long, a BigDecimal or the string "5" all throw "type error".
        if(!(object instanceof Integer)) {
            throw new IllegalArgumentException(key + " type error");
        }
        return json.getIntValue(key);
    }

    public static String getString(JSONObject json, String key) throws IllegalArgumentException {
        return getString(json, key, false);
    }

    public static String getString(JSONObject json, String key, boolean isAllowNull) throws IllegalArgumentException {
        Object obj = json.get(key);
        if(obj == null) {
            if(!isAllowNull) {
                throw new IllegalArgumentException(key + " value is null");
            }
            else {
                return null;
            }
        }

        if(!(obj instanceof String)) {
            throw new IllegalArgumentException(key + " type error");
        }

        // An empty string passes only when isAllowNull is true: {"k":""} with false throws "k
        // value is empty", with true it returns "".
        if(TextUtils.isEmpty((String) obj) && !isAllowNull) {
            throw new IllegalArgumentException(key + " value is empty");
        }

        return json.getString(key);
    }

    /**
     * Returns its argument unchanged, so a check and an assignment fit in one expression.
     */
    public static <T>T requireNotNull(T object, String fieldName) {
        if(object == null) {
            throw new IllegalArgumentException(fieldName + " value is null");
        }
        return object;
    }
}
