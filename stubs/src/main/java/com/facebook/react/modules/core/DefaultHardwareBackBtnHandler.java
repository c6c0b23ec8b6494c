/*
 * Stand-in for React Native's com.facebook.react.modules.core.DefaultHardwareBackBtnHandler (the
 * React Native engine can't run here).
 */
package com.facebook.react.modules.core;

/**
 * The host's own back handling, called when JS leaves a back press unhandled.
 */
public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
