/*
 * Runtime-retained field marker read through reflection by ViewBindHelper; a missing id leaves the
 * field unchanged.
 */
package com.garletix.qsbase.common.viewbind.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The field gets the view with this id from the bind root.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Bind {

    int value();
}
