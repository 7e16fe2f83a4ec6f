/*
 * Lazy value whose stored result can be discarded with reset, so the next getValue computes it
 * again.
 */
package com.beltador.gamelib.function;

public interface ResetLazy<T> extends Lazy<T> {

    void reset();
}
