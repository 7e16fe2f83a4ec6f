/*
 * Marks a method; SOURCE retention means the compiler drops it, so only annotation processors read
 * it.
 */
package com.talrarex.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)
public @interface DefaultRouter {
}
