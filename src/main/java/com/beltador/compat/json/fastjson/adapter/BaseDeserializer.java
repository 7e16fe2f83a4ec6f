/*
 * Base for fastjson field deserializers that turns every parse failure into a JsonCheckException
 * naming the field. Subclasses put their logic in actualDeserialize, and the final deserialze
 * method wraps it so the rule cannot be bypassed.
 */
package com.beltador.compat.json.fastjson.adapter;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;

/**
 * 基类 Format 异常统一 JsonCheckException 包含字段
 */
public abstract class BaseDeserializer implements ObjectDeserializer {
    @Override
    public final <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        try {
            return actualDeserialize(parser, type, fieldName);
        } catch (JsonCheckException e) {
            throw e;
        } catch (Throwable e) {
            e.printStackTrace();
            // Example: a field named logo failing with the message boom produces the message logo,
            // boom.
            throw new JsonCheckException("%s, %s", fieldName, e.getMessage());
        }
    }

    @Override
    public int getFastMatchToken() {
        return 0;
    }

    /**
     * 实际的解析逻辑, 其他异常由 deserialze 统一包装为 JsonCheckException
     */
    protected abstract <T> T actualDeserialize(DefaultJSONParser parser, Type type, Object fieldName);
}
