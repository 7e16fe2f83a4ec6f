/*
 * Checked exception, since it extends Exception rather than RuntimeException, so callers must
 * catch or declare it; it offers the four usual constructor forms.
 */
package com.beltador.gamelib.exception;

public class ParametersException extends Exception {
    public ParametersException() {
    }

    public ParametersException(String message) {
        super(message);
    }

    public ParametersException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParametersException(Throwable cause) {
        super(cause);
    }
}
