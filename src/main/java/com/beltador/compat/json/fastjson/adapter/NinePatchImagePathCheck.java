/*
 * Stricter image check for nine-patch files. The value must end in .9.png, ignoring case, before
 * the shared checkPath rules run.
 */
package com.beltador.compat.json.fastjson.adapter;

import com.alibaba.fastjson.parser.DefaultJSONParser;

import java.lang.reflect.Type;

public class NinePatchImagePathCheck extends ImagePathCheck {
    @Override
    protected <T> T actualDeserialize(DefaultJSONParser parser, Type type, Object fieldName) {

        // The suffix test lowercases String.valueOf(value), so icon.9.PNG passes and a null value,
        // read as the text null, fails.
        Object value = parser.parseObject(String.class, fieldName);

        /**
         *  检查 .9 图片正确的后缀名称
         */
        if (!(String.valueOf(value).
                toLowerCase().
                        endsWith(".9.png"))) {

            throw new JsonCheckException(".9 image must endsWith \".9.png\" [%s: %s",
                    fieldName, value);
        }

        /**
         *  之后检查路径信息
         */
        String errorMsg = checkPath((String) value);
        // Runs only after the suffix test passes, so a wrong suffix is reported even when the file
        // does not exist.
        if (errorMsg != null)
            throw new JsonCheckException("illegal image path [%s: %s]", fieldName, errorMsg);

        return (T) value;
    }
}
