/*
 * Stand-in for React Native's com.facebook.react.modules.core.PermissionAwareActivity (the React
 * Native engine can't run here).
 */
package com.facebook.react.modules.core;

/**
 * An activity through which React Native modules ask for permissions.
 */
public interface PermissionAwareActivity {

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
