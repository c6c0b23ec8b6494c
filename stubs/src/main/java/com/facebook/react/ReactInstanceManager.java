/*
 * Stand-in for React Native's com.facebook.react.ReactInstanceManager (the React Native engine can't
 * run here). Only the type is used so far.
 */
package com.facebook.react;

public class ReactInstanceManager {
}
