/*
 * Orders reflected fields by their FieldOrder value, so 1.0 sorts before 1.5. A field equals
 * itself, but two distinct fields with the same value throw SdkException naming both.
 */
package com.beltador.gamelib.utils.tlog;

import com.beltador.gamelib.exception.SdkException;

import java.lang.reflect.Field;
import java.util.Comparator;

public class FieldComparator implements Comparator<Field> {
    private static String des(Field f) {
        return f.getDeclaringClass().getCanonicalName() + "." + f.getName();
    }

    @Override
    public int compare(Field o1, Field o2) {
        if (o1.equals(o2)) {
            return 0;
        }
        // Both fields must carry FieldOrder.
        FieldOrder order1 = o1.getAnnotation(FieldOrder.class);
        FieldOrder order2 = o2.getAnnotation(FieldOrder.class);
        int compare = Float.compare(order1.value(), order2.value());
        if (compare == 0) {
            throw new SdkException("%s 和 %s 排序序号相同", des(o1), des(o2));
        }
        return compare;
    }
}
