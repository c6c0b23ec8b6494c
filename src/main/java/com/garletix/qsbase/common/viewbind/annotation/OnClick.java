/*
 * Runtime-retained method marker for ViewBindHelper; one method can serve several ids, and ids not
 * under the root are skipped.
 */
package com.garletix.qsbase.common.viewbind.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The method (one View parameter) is called when any view with one of these ids is clicked.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {

    int[] value();
}
