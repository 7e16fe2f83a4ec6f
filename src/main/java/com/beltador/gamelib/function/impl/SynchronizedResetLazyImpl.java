package com.beltador.gamelib.function.impl;

import com.beltador.gamelib.function.Function0;
import com.beltador.gamelib.function.ResetLazy;

/**
 * Lazy value that can be cleared: reset puts the sentinel back, so the next getValue runs the
 * initializer again and stores the new result.
 */
public class SynchronizedResetLazyImpl<T> extends SynchronizedLazyImpl<T> implements ResetLazy<T> {


    public SynchronizedResetLazyImpl(Function0<? extends T> initializer) {
        super(initializer);
    }

    public SynchronizedResetLazyImpl(Function0<? extends T> initializer, Object lock) {
        super(initializer, lock);
    }

    @Override
    public void reset() {
        // Written without taking the lock; because the field is volatile, the next getValue sees
        // the cleared state.
        value = LazyUtil.UNINITIALIZED_VALUE;
    }

}
