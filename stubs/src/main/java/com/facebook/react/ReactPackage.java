/*
 * Stand-in for React Native's com.facebook.react.ReactPackage (the React Native engine can't run
 * here).
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

/**
 * The native modules and view managers that a package adds to a React instance; the engine asks
 * for them when it creates the instance's context.
 */
public interface ReactPackage {

    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
