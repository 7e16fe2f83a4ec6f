/*
 * Marks a parameter; SOURCE retention keeps it out of class files, so only compile-time tools see
 * it.
 */
package com.talrarex.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.SOURCE)
public @interface RouterParam {
}
