/*
 * Supplies zero-like return values for the proxy handlers when a call is not forwarded or fails.
 */
package com.dalmeto.oaid.internal;

public class ReflectUtil {


    /**
     * Non-primitive types get null and the matched primitives get a boxed zero or false, so
     * long.class gives 0L; void matches no branch and also gets null.
     */
    public static Object defaultValue(Class<?> returnType) {
        //primitive types

        if (!returnType.isPrimitive()) {
            return null;
        }

        if (returnType == int.class) {
            return 0;
        }

        if (returnType == boolean.class) {
            return false;
        }

        if (returnType == float.class) {
            return 0f;
        }

        if (returnType == double.class) {
            return 0D;
        }

        if (returnType == long.class) {
            return 0L;
        }

        if (returnType == byte.class) {
            return (byte) 0;
        }


        if (returnType == char.class) {
            return '0';
        }

        return null;
    }

    /**
     * With boxMustBeObject true, wrapper classes also get a zero value, so Integer.class gives 0
     * instead of null; primitives resolve as in the one-argument form and other types still get
     * null.
     */
    public static Object defaultValue(Class<?> returnType, boolean boxMustBeObject) {
        if (!boxMustBeObject) {
            return defaultValue(returnType);
        }


        Object value = defaultValue(returnType);
        if (value != null) {
            return value;
        }


        if (returnType == Integer.class) {
            return 0;
        }

        if (returnType == Boolean.class) {
            return false;
        }

        if (returnType == Float.class) {
            return 0f;
        }

        if (returnType == Double.class) {
            return 0D;
        }

        if (returnType == Long.class) {
            return 0L;
        }

        if (returnType == Byte.class) {
            return (byte) 0;
        }


        if (returnType == Character.class) {
            return '0';
        }

        return null;
    }
}
