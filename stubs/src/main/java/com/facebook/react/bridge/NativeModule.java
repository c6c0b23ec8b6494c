/*
 * Stand-in for React Native's com.facebook.react.bridge.NativeModule (the React Native engine can't
 * run here).
 */
package com.facebook.react.bridge;

/**
 * A native module that JS reaches as NativeModules.&lt;getName()&gt;.
 */
public interface NativeModule {

    String getName();
}
