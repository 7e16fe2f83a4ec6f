/*
 * Unchecked exception that also implements IException; its message is given directly, given with a
 * cause, or built with String.format from a template and arguments.
 */
package com.beltador.gamelib.exception;

public class FormatException extends RuntimeException implements IException {

    public FormatException(String message) {
        super(message);
    }

    public FormatException(String message, Throwable cause) {
        super(message, cause);
    }

    public FormatException(String format, Object... args) {
        super(String.format(format, args));
    }

}
