/*
 * A runtime-visible method annotation that carries permission names, empty by default, and a
 * forceGoOn flag that defaults to false.
 */
package com.garletix.qsbase.common.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Permission {

    String[] value() default {};

    boolean forceGoOn() default false;
}
