/*
 * Stand-in for React Native's com.facebook.react.ReactNativeHost (the React Native engine can't run
 * here, and no JS bundle is in the project). It carries the hooks a host overrides, with the defaults
 * the real class gives.
 */
package com.facebook.react;

import android.app.Application;

import java.util.List;

import javax.annotation.Nullable;

public abstract class ReactNativeHost {

    protected ReactNativeHost(Application application) {
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    /**
     * Main JS module, used when developer support loads the bundle from a server.
     */
    protected String getJSMainModuleName() {
        return "index.android";
    }

    /**
     * A bundle file on disk; null means the asset bundle (getBundleAssetName) is used.
     */
    @Nullable
    protected String getJSBundleFile() {
        return null;
    }

    @Nullable
    protected String getBundleAssetName() {
        return "index.android.bundle";
    }
}
