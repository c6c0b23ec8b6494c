/*
 * Stand-in for React Native's com.facebook.react.bridge.ReactContextBaseJavaModule (the React
 * Native engine can't run here).
 */
package com.facebook.react.bridge;

/**
 * Base of a native module that keeps the context of its React instance.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }
}
