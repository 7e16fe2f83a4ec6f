/*
 * Wraps a ValueCallback so the wrapped callback receives at most one value. Later values are
 * printed to standard output and dropped. Equality and hash code follow the wrapped callback, so
 * two wrappers around the same callback are equal.
 */
package com.beltador.gamelib.ui.webview.fileinput;

import android.webkit.ValueCallback;

import java.util.Arrays;

public class CallbackWrapper<T> implements ValueCallback<T> {

    private final ValueCallback<T> callback;
    /**
     * Set only after the inner callback returns. If it throws, consumed stays false and a later
     * value can still get through.
     */
    private boolean consumed;

    public CallbackWrapper(ValueCallback<T> callback) {
        // Unwrap nested wrappers so only the original callback is held
        if (callback instanceof CallbackWrapper) {
            this.callback = ((CallbackWrapper<T>) callback).callback;
        } else {
            this.callback = callback;
        }
    }

    private static String valueToString(Object value) {
        if (value == null) {
            return "null";
        } else if (value.getClass().isArray()) {
            // Object arrays such as Uri[] print element by element rather than as an array
            // reference.
            return Arrays.toString((Object[]) value);
        }
        return value.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CallbackWrapper<?> that = (CallbackWrapper<?>) o;

        return callback != null ? callback.equals(that.callback) : that.callback == null;
    }

    @Override
    public int hashCode() {
        return callback != null ? callback.hashCode() : 0;
    }

    public boolean isConsumed() {
        return consumed;
    }

    @Override
    public void onReceiveValue(T value) {
        if (isConsumed()) {
            System.out.println(this + ".onReceiveValue(" + valueToString(value) + "), but consumed");
            return;
        }
        callback.onReceiveValue(value);
        System.out.println(this + ".onReceiveValue(" + valueToString(value) + ")");
        // Marked after delivery and logging. A second call with any value, including null, is then
        // refused.
        consumed = true;
    }

    @Override
    public String toString() {
        return "CallbackWrapper{" +
                callback +
                '}';
    }
}
