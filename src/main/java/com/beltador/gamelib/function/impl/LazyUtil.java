/*
 * Holds one sentinel object that marks a lazy value as not yet computed, kept distinct from null.
 */
package com.beltador.gamelib.function.impl;

class LazyUtil {
    public static final Object UNINITIALIZED_VALUE = new Object();
}
