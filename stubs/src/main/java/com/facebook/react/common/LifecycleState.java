/*
 * Stand-in for React Native's com.facebook.react.common.LifecycleState (the React Native engine
 * can't run here).
 */
package com.facebook.react.common;

/**
 * Where the host activity of a ReactInstanceManager is in its lifecycle.
 */
public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED,
}
