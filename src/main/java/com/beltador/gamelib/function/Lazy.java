/*
 * Describes a value that is computed on demand by a Function0 and then kept. The static factories
 * return synchronized implementations: lazy gives one whose result is stored after the first
 * successful call, and resetLazy gives one whose result can be cleared and computed again. The
 * lock overloads let several instances share a monitor; a null lock falls back to the instance
 * itself.
 */
package com.beltador.gamelib.function;

import com.beltador.gamelib.function.impl.SynchronizedLazyImpl;
import com.beltador.gamelib.function.impl.SynchronizedResetLazyImpl;

public interface Lazy<T> {

    T getValue();

    boolean isInitialized();


    static <R> Lazy<R> lazy(final Function0<? extends R> supplier) {
        return new SynchronizedLazyImpl<>(supplier);
    }

    static <R> Lazy<R> lazy(final Object lock, final Function0<? extends R> supplier) {
        return new SynchronizedLazyImpl<>(supplier, lock);
    }

    static <R> ResetLazy<R> resetLazy(final Function0<? extends R> supplier) {
        return new SynchronizedResetLazyImpl<>(supplier);
    }

    static <R> ResetLazy<R> resetLazy(final Object lock, final Function0<? extends R> supplier) {
        return new SynchronizedResetLazyImpl<>(supplier, lock);
    }
}
