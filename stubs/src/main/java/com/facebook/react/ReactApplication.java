/*
 * Stand-in for React Native's com.facebook.react.ReactApplication (the React Native engine can't run
 * here, so a plain stand-in lets the app's code run).
 */
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
