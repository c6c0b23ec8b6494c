/*
 * Names the four thread kinds a ThreadPoint can request, such as MAIN.
 */
package com.garletix.qsbase.common.aspect;

public enum ThreadType {
    SINGLE_WORK, HTTP, MAIN, WORK
}
