/*
 * Stand-in for React Native's com.facebook.react.ReactApplication (the React Native engine can't run
 * here; see DESIGN "Stand-ins").
 */
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
