/*
 * Unchecked exception that also implements IException; besides the message, cause and
 * message-with-cause forms, one constructor formats its message with String.format from a template
 * and arguments.
 */
package com.beltador.gamelib.exception;

public class SdkException extends RuntimeException implements IException {

    public SdkException(String message) {
        super(message);
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }

    public SdkException(String format, Object... args) {
        super(String.format(format, args));
    }

    public SdkException(Throwable cause) {
        super(cause);
    }
}
