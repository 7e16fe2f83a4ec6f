/*
 * Runtime-visible method annotation pairing a method with a target class and an api name, empty by
 * default.
 */
package com.dalmeto.tlog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InvokeStatic {
    Class<?> target();
    String api() default "";
}
