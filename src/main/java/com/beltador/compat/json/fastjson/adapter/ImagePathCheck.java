/*
 * Field deserializer that reads a string and accepts it only when it names an existing file that
 * Android can decode into a Drawable. Otherwise it throws a JsonCheckException with the reason.
 * checkPath is public and returns null on success or an error message, and NinePatchImagePathCheck
 * reuses it.
 */
package com.beltador.compat.json.fastjson.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.fastjson.parser.DefaultJSONParser;

import java.io.File;
import java.lang.reflect.Type;

public class ImagePathCheck extends BaseDeserializer {

    @SuppressWarnings(value = {"unchecked"})
    @Override
    protected <T> T actualDeserialize(DefaultJSONParser parser, Type type, Object fieldName) {

        Object value = parser.parseObject(String.class, fieldName);

        String errorMsg = checkPath((String) value);
        if (errorMsg != null)
            throw new JsonCheckException("illegal image path [%s: %s]", fieldName, errorMsg);
        return (T) value;
    }

    public String checkPath(String url) {

        String errorMsg;
        try {

            // Empty text, or the word null in any case such as NULL, is rejected before the file
            // system is touched.
            if (TextUtils.isEmpty(url) ||
                    "null".equals(url.toLowerCase())) {
                errorMsg = "empty or null";
                return errorMsg;
            }

            /**
             *  some restricted access
             */
            File f = new File(url);
            errorMsg = null;
            if (!f.exists()) {
                errorMsg = "file path not exists";
            } else {
                // A null Drawable means the file exists but could not be decoded or read, and this
                // is reported as restricted access.
                Drawable db = Drawable.createFromPath(url);
                if (db == null) {
                    errorMsg = "restricted access";
                }
            }

        } catch (Exception e) {
            // An exception from file access or decoding is reported through its message instead of
            // being thrown.
            errorMsg = e.getMessage();
        }

        return errorMsg;
    }

}
