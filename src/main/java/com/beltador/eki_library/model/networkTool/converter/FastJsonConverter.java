package com.beltador.eki_library.model.networkTool.converter;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.model.networkTool.RetrofitClient;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit response converter built on fastjson: a String return type gets the raw body text; any
 * other type is parsed from the JSON body. Each result is passed to RetrofitClient.onResponseConvert
 * before it is returned. Request parameters need no converter (form fields and queries are strings,
 * multipart parts are RequestBody already).
 */
public class FastJsonConverter extends Converter.Factory {

    public static FastJsonConverter create() {
        return new FastJsonConverter();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // One converter per return type; the annotations and the Retrofit instance are not
        // consulted.
        return new ResponseConverter<>(type);
    }

    static final class ResponseConverter<T> implements Converter<ResponseBody, T> {
        private final Type type;

        ResponseConverter(Type type) {
            this.type = type;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T convert(ResponseBody value) throws IOException {
            try {
                // string() reads the whole body into memory and consumes it, so onResponseConvert
                // gets a body that cannot be read again.
                String text = value.string();
                T result;
                // Only exactly String or CharSequence gets the raw text; Object and every other
                // type go through JSON parsing.
                if (type == String.class || type == CharSequence.class) {
                    result = (T) text;
                } else {
                    result = JSON.parseObject(text, type);
                }
                return RetrofitClient.onResponseConvert(value, result);
            } finally {
                // The body is closed even when parsing or onResponseConvert throws.
                value.close();
            }
        }
    }
}
