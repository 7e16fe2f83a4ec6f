package com.beltador.gamelib.utils.tlog.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Numeric parameters of a tlog arrive as whatever type the sender had (Integer from JSON, Long from
 * a timestamp, BigDecimal from a fraction); these put them into the numeric type of the report
 * field.
 */
public class Numbers {

    /**
     * Primitive to boxed. The values are exactly the numeric types; char and boolean are absent,
     * so they never count as numeric.
     */
    private static final Map<Class<?>, Class<?>> BOXED = new HashMap<>();

    static {
        BOXED.put(byte.class, Byte.class);
        BOXED.put(short.class, Short.class);
        BOXED.put(int.class, Integer.class);
        BOXED.put(long.class, Long.class);
        BOXED.put(float.class, Float.class);
        BOXED.put(double.class, Double.class);
    }

    private Numbers() {
    }

    private static Class<?> boxed(Class<?> type) {
        Class<?> b = BOXED.get(type);
        // Boxed and non-primitive types map to themselves.
        return b != null ? b : type;
    }

    private static boolean isNumeric(Class<?> type) {
        return BOXED.containsValue(boxed(type));
    }

    /**
     * True when a field of type field can take a value of class param after convert: both are
     * numbers, primitive or boxed.
     */
    public static boolean isAssignableFrom(Class<?> field, Class<?> param) {
        // E.g. a long field with a BigDecimal param gives true; a String field gives false for any
        // param.
        return isNumeric(field) && Number.class.isAssignableFrom(boxed(param));
    }

    /**
     * The number value as the field's type (boxed); e.g. Integer 3 for a long field gives Long 3L.
     * Anything else is returned unchanged.
     */
    public static Object convert(Class<?> field, Object value) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number n = (Number) value;
        Class<?> type = boxed(field);
        // Narrowing truncates: Long 300 into a byte field gives 44, and BigDecimal 2.7 into an int
        // field gives 2.
        if (type == Byte.class) return n.byteValue();
        if (type == Short.class) return n.shortValue();
        if (type == Integer.class) return n.intValue();
        if (type == Long.class) return n.longValue();
        if (type == Float.class) return n.floatValue();
        if (type == Double.class) return n.doubleValue();
        // The number is returned unchanged when the field type is not numeric.
        return value;
    }
}
