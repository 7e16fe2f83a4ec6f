/*
 * Field deserializer that accepts a value only if Android's Color.parseColor accepts its text,
 * such as #FF0000. It returns the parsed value itself, not a color int.
 */
package com.beltador.compat.json.fastjson.adapter;

import android.graphics.Color;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;

@SuppressWarnings(value = {"unused"})
public class ColorStringCheck implements ObjectDeserializer {

    @SuppressWarnings(value = {"unchecked"})
    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {

        // A null value makes toString throw NullPointerException, which the catch reports as the
        // same illegal color error.
        Object value = parser.parse(fieldName);

        try {
            // #F02A45
            Color.parseColor(value.toString());
            // Returns the parsed object unchanged, so the field keeps its string form.
            return (T) value;
        } catch (Exception e) {
            throw new JsonCheckException("illegal color string %s:%s (eg. #FF0000)", fieldName, value);
        }
    }

    @Override
    public int getFastMatchToken() {
        return 0;
    }
}
