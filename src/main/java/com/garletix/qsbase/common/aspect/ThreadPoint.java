/*
 * Runtime method annotation; its ThreadType decides which ThreadAspect executor runs the body of
 * the marked method.
 */
package com.garletix.qsbase.common.aspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose (woven) body runs through {@link ThreadAspect} on the given thread.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ThreadPoint {

    ThreadType value();
}
