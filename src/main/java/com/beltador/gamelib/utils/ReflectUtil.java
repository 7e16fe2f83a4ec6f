package com.beltador.gamelib.utils;

/**
 * Reflection helpers of the SDK.
 */
public class ReflectUtil {

    /**
     * The value a field or method result of this type has by default: 0, false or '\0' for a
     * primitive type, null for any other type (also for void).
     *
     * @param type data type
     * @return default value, boxed
     */
    public static Object defaultValue(Class<?> type) {
        // void.class reports isPrimitive() as true, so it is checked here with the non-primitive
        // types.
        if (type == null || !type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == int.class) {
            // Each literal boxes as its own wrapper: 0 gives Integer, 0L Long, (short) 0 Short.
            return 0;
        } else if (type == boolean.class) {
            return false;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0F;
        } else if (type == double.class) {
            return 0.0;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == char.class) {
            return '\0';
        }
        // Not reached: the eight non-void primitives are all handled above.
        return null;
    }
}
