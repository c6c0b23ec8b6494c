/*
 * Stand-in for React Native's com.facebook.react.ReactNativeHost (the React Native engine can't run
 * here, and no JS bundle is in the project). It carries the hooks a host overrides, with the defaults
 * the real class gives, and builds its one ReactInstanceManager from them as the real class does.
 */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.List;

import javax.annotation.Nullable;

public abstract class ReactNativeHost {
    private final Application application;
    private @Nullable ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    /**
     * The host's manager, built on first use.
     */
    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = createReactInstanceManager();
        }
        return reactInstanceManager;
    }

    public boolean hasInstance() {
        return reactInstanceManager != null;
    }

    /**
     * Drops the manager; the next getReactInstanceManager builds a new one.
     */
    public void clear() {
        // Only the reference is dropped here; React Native's clear also destroys the existing
        // manager before letting it go, which this stub never does.
        reactInstanceManager = null;
    }

    /**
     * A bundle file (getJSBundleFile) wins over the asset bundle (getBundleAssetName).
     */
    protected ReactInstanceManager createReactInstanceManager() {
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(application)
                .setJSMainModuleName(getJSMainModuleName())
                .setUseDeveloperSupport(getUseDeveloperSupport())
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
        for (ReactPackage reactPackage : getPackages()) {
            builder.addPackage(reactPackage);
        }
        String jsBundleFile = getJSBundleFile();
        if (jsBundleFile != null) {
            builder.setJSBundleFile(jsBundleFile);
        } else {
            builder.setBundleAssetName(getBundleAssetName());
        }
        return builder.build();
    }

    protected final Application getApplication() {
        return application;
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
