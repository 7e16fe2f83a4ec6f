/*
 * Function with no parameters returning an R; the Lazy factories take it as the value supplier.
 */
package com.beltador.gamelib.function;

public interface Function0<R> extends Function {

    public R invoke();
}
