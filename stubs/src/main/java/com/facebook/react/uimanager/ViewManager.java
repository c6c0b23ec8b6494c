/*
 * Stand-in for React Native's com.facebook.react.uimanager.ViewManager (the React Native engine
 * can't run here). Nothing renders here, so no view manager member is used.
 */
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
