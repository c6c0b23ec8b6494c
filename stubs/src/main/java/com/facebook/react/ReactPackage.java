/*
 * Stand-in for React Native's com.facebook.react.ReactPackage (the React Native engine can't run
 * here). Nothing calls a package's members yet, so the stand-in declares none.
 */
package com.facebook.react;

public interface ReactPackage {
}
