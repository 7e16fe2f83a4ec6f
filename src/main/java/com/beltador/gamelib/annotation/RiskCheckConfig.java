package com.beltador.gamelib.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Retrofit API interface or method with its risk check settings; JiYanRiskInterceptor
 * reads it from the call's method, then from the declaring interface. Without the annotation the
 * server config decides.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface RiskCheckConfig {
    /**
     * Whether the Geetest (JiYan) captcha check may run for the call; false skips it.
     */
    boolean jiYan() default false;
}
