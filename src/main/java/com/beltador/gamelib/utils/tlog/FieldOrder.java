/*
 * Per-field float sort key, a format pattern defaulting to "%s", and a flag defaulting to false.
 */
package com.beltador.gamelib.utils.tlog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段的排序序号及格式化方式.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldOrder {

    float value();

    String format() default "%s";

    boolean ignored() default false;
}
