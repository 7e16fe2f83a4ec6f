/*
 * Unchecked exception thrown by the JSON field checks. The format constructor builds its message
 * with String.format, so the arguments fill the %s placeholders in order.
 */
package com.beltador.compat.json.fastjson.adapter;

public class JsonCheckException extends RuntimeException {
    public JsonCheckException() {
    }

    public JsonCheckException(String detailMessage) {
        super(detailMessage);
    }

    public JsonCheckException(String format, Object... args) {
        super(String.format(format, args));
    }

    public JsonCheckException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public JsonCheckException(Throwable throwable) {
        super(throwable);
    }
}
