package com.beltador.oss.util;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads a response body as text.
 */
public class BodyUtil {

    /**
     * The converted body of a successful response, else the error body, which is consumed.
     */
    public static String read(retrofit2.Response<?> response) throws IOException {
        if (response.isSuccessful()) {
            Object body = response.body();
            // Uses the converted body's toString, so the text depends on the converter's body
            // type.
            return body == null ? "" : body.toString();
        }
        ResponseBody errorBody = response.errorBody();
        // string() reads the whole error body and closes it, so it can be read only once.
        return errorBody == null ? "" : errorBody.string();
    }

    /**
     * Reads a copy, so the response can still be handed on with its body.
     */
    public static String read(okhttp3.Response response) throws IOException {
        if (response.body() == null) return "";
        // With Long.MAX_VALUE, peekBody copies the whole body into memory, however large it is.
        return response.peekBody(Long.MAX_VALUE).string();
    }
}
