package com.beltador.gamelib.model.adapter;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;

/**
 * fastjson deserializer that reads a JSON integer into a Boolean: 1 gives true, 0 gives false, and
 * any other number throws IllegalStateException.
 */
public class Int2BoolDeSerializer implements ObjectDeserializer {

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        Integer value = parser.parseObject(int.class);
        // The comparison unboxes value, so a null parse result throws NullPointerException.
        if (value == 1) {
            return (T) Boolean.TRUE;
        } else if (value == 0) {
            return (T) Boolean.FALSE;
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public int getFastMatchToken() {
        // Reports an integer literal as the token this deserializer expects.
        return JSONToken.LITERAL_INT;
    }
}
