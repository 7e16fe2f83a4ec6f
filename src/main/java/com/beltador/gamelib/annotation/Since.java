package com.beltador.gamelib.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The SDK version (as in BuildConfig.SDK_VERSION) from which the annotated member exists.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface Since {
    // A version string comparable to BuildConfig.SDK_VERSION, such as "2.0.5"; kept at runtime so
    // reflection can read it.
    String value();
}
