/*
 * Marks a method with its route strings in value and optional RouterFilter classes in filters,
 * which default to none. SOURCE retention drops it after compilation.
 */
package com.talrarex.router;

import com.talrarex.router.filter.RouterFilter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)
public @interface Router {
    String[] value();
    Class<? extends RouterFilter>[] filters() default {};
}
