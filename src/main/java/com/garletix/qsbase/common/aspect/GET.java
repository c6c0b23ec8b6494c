/*
 * Annotation read at runtime that marks an API interface method as a GET request and carries its
 * path.
 */
package com.garletix.qsbase.common.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an API interface method as an HTTP GET; the value is the path appended to the terminal,
 * with {name} placeholders filled from the {@link Path} parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GET {

    /**
     * No default value, so every use must name its path.
     */
    String value();
}
