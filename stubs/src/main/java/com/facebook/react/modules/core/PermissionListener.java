/*
 * Stand-in for React Native's com.facebook.react.modules.core.PermissionListener (the React Native
 * engine can't run here).
 */
package com.facebook.react.modules.core;

/**
 * Receives the result of a permission request made through a PermissionAwareActivity; true when
 * it is done and can be dropped.
 */
public interface PermissionListener {

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
