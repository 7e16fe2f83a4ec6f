package com.beltador.gamelib.Plugin.base;

/**
 * One-shot answer from a plugin; the value may be null.
 */
public interface ICallback<T> {
    /**
     * Implementations must accept null as the value.
     */
    void callback(T t);
}
