/*
 * Computes a value through a Function0 the first time getValue is called and returns the stored
 * result afterwards. Every getValue call synchronizes on one monitor, so concurrent first calls
 * run the initializer only once; isInitialized and toString read the volatile field without
 * locking.
 */
package com.beltador.gamelib.function.impl;

import com.beltador.gamelib.function.Function0;
import com.beltador.gamelib.function.Lazy;

public class SynchronizedLazyImpl<T> implements Lazy<T> {

    /**
     * Only the sentinel means unset, so a null result from the initializer is stored and counts as
     * initialized; the field is protected so the reset subclass can put the sentinel back.
     */
    protected volatile Object value = LazyUtil.UNINITIALIZED_VALUE;

    private final Function0<? extends T> initializer;

    private final Object lock;


    public SynchronizedLazyImpl(Function0<? extends T> initializer) {
        this.initializer = initializer;
        lock = this;
    }

    public SynchronizedLazyImpl(Function0<? extends T> initializer, Object lock) {
        this.initializer = initializer;
        this.lock = lock == null ? this : lock;
    }

    @Override
    public T getValue() {
        synchronized (lock) {
            // Read once: reset may clear the field at any moment.
            Object result = value;
            if (result == LazyUtil.UNINITIALIZED_VALUE) {
                // If the initializer throws, the sentinel is left in place and the next getValue
                // tries again.
                result = initializer.invoke();
                value = result;
            }
            return (T) result;
        }
    }

    @Override
    public boolean isInitialized() {
        return value != LazyUtil.UNINITIALIZED_VALUE;
    }

    @Override
    public String toString() {
        if (isInitialized()) {
            return value.toString();
        }
        return "Lazy value not initialized.";
    }
}
