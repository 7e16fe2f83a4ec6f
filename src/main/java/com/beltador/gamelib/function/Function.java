/*
 * Empty marker interface that Function0 and Function1 extend.
 */
package com.beltador.gamelib.function;

public interface Function {
}
