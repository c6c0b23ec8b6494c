/*
 * getLaunchOptions answers whatever setLaunchOptions stored last and null before that, so the
 * options must be set before the base delegate asks for them if they are to take effect;
 * getReactNativeHost asks ReactApplicationHolder on every call rather than keeping a host of its
 * own.
 */
package com.dorralin.grapecollege.rn;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;

import javax.annotation.Nullable;

/**
 * The delegate of BaseReactActivity: the host is the one of ReactApplicationHolder (the
 * application is not a ReactApplication) and the props are the launch options set on it. The
 * lifecycle methods are overridden here so that BaseReactActivity, in this package, can call them.
 */
public class AppReactActivityDelegate extends ReactActivityDelegate {
    private Bundle launchOptions;

    public AppReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        super(activity, mainComponentName);
    }

    public void setLaunchOptions(Bundle launchOptions) {
        this.launchOptions = launchOptions;
    }

    @Override
    protected Bundle getLaunchOptions() {
        return launchOptions;
    }

    @Override
    protected ReactNativeHost getReactNativeHost() {
        // Fetched on each call, so every delegate uses the host the holder currently gives.
        return ReactApplicationHolder.getInstance().getReactNativeHost();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override only forwards to super, adding no behavior.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadApp(String appKey) {
        super.loadApp(appKey);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
