/*
 * Declares getMessage, which every Throwable already provides, so exceptions implementing it can
 * be handled through one type.
 */
package com.beltador.gamelib.exception;

public interface IException {
    String getMessage();
}
