/*
 * Stand-in for React Native's com.facebook.react.ReactInstanceManagerBuilder (the React Native
 * engine can't run here). It hands what it was given to the manager; the application is not needed.
 */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ReactInstanceManagerBuilder {
    private final List<ReactPackage> packages = new ArrayList<>();
    private @Nullable String bundleAssetName;
    private @Nullable String jsBundleFile;
    private @Nullable String jsMainModuleName;
    private boolean useDeveloperSupport;
    private @Nullable LifecycleState initialLifecycleState;

    ReactInstanceManagerBuilder() {
    }

    public ReactInstanceManagerBuilder setApplication(Application application) {
        return this;
    }

    /**
     * A bundle in the app's assets folder, e.g. "index.android.bundle".
     */
    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
        this.bundleAssetName = bundleAssetName;
        this.jsBundleFile = null;
        return this;
    }

    /**
     * A bundle file on disk, used instead of an asset.
     */
    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        this.jsBundleFile = jsBundleFile;
        this.bundleAssetName = null;
        return this;
    }

    /**
     * The main module that developer support asks the packager for.
     */
    public ReactInstanceManagerBuilder setJSMainModuleName(String jsMainModuleName) {
        this.jsMainModuleName = jsMainModuleName;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        this.initialLifecycleState = initialLifecycleState;
        return this;
    }

    /**
     * This stub builds with no checks and falls back to BEFORE_CREATE; React Native's builder
     * fails when the application or the initial lifecycle state is missing, or when developer
     * support is off and no bundle is set.
     */
    public ReactInstanceManager build() {
        return new ReactInstanceManager(bundleAssetName, jsBundleFile, jsMainModuleName, packages,
                useDeveloperSupport, initialLifecycleState == null ? LifecycleState.BEFORE_CREATE : initialLifecycleState);
    }
}
