package com.beltador.eki_library.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Target : class<br>
 * Rentention : compiling and repackaging
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface Database {
}
