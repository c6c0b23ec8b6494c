/*
 * Stand-in for React Native's com.facebook.react.bridge.ReactApplicationContext (the React Native
 * engine can't run here).
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context of one React instance, wrapping the application context.
 */
public class ReactApplicationContext extends ContextWrapper {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
