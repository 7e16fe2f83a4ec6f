/*
 * Runtime-kept method annotation; TLogApi's methods use api for a method name and target for a
 * fully qualified class name to call.
 */
package com.dalmeto.compat.tlog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * annotation to mark a invocation strategy
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Invocation {
    String api() default "";

    String target() default "";

    Class<?> clazz() default Object.class;
}
