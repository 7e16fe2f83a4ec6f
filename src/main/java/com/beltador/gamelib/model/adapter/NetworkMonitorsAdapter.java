package com.beltador.gamelib.model.adapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;

/**
 * Deserializes a field by parsing whatever JSON value is present, turning it back into text, and
 * parsing that text as the requested type. A missing value is treated as an empty array, and any
 * parse error is printed and yields null.
 */
public class NetworkMonitorsAdapter implements ObjectDeserializer {

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        Object dyDomainList = parser.parse();
        String json = dyDomainList == null ? "[]" : dyDomainList.toString();
        T result = null;
        try {
            result = JSON.parseObject(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getFastMatchToken() {
        return 0;
    }
}
