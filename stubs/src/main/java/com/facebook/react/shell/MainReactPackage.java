/*
 * Stand-in for React Native's com.facebook.react.shell.MainReactPackage, the package of the core
 * modules (the React Native engine can't run here).
 */
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
