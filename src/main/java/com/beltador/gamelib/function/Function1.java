/*
 * Function taking one parameter of type P and returning an R.
 */
package com.beltador.gamelib.function;

public interface Function1<P, R> extends Function {

    public R invoke(P p);
}
