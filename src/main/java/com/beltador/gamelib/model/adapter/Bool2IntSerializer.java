package com.beltador.gamelib.model.adapter;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * fastjson serializer that writes booleans as integers: Boolean.TRUE becomes 1, while false, null
 * or any other object becomes 0.
 */
public class Bool2IntSerializer implements ObjectSerializer {

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        // Calling equals on the constant keeps a null value from throwing.
        if (Boolean.TRUE.equals(object)) {
            serializer.write(1);
        } else {
            serializer.write(0);
        }
    }
}
