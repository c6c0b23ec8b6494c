/*
 * Stand-in for React Native's com.facebook.react.ReactInstanceManager (the React Native engine can't
 * run here, and no JS bundle is in the project). It keeps what it was built with and follows the
 * host's lifecycle; it loads no bundle and runs no JS.
 */
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class ReactInstanceManager {
    private final @Nullable String bundleAssetName;
    private final @Nullable String jsBundleFile;
    private final @Nullable String jsMainModuleName;
    private final List<ReactPackage> packages;
    private final boolean useDeveloperSupport;
    private LifecycleState lifecycleState;
    private @Nullable DefaultHardwareBackBtnHandler defaultBackButtonImpl;

    ReactInstanceManager(@Nullable String bundleAssetName, @Nullable String jsBundleFile,
                         @Nullable String jsMainModuleName, List<ReactPackage> packages, boolean useDeveloperSupport,
                         LifecycleState initialLifecycleState) {
        this.bundleAssetName = bundleAssetName;
        this.jsBundleFile = jsBundleFile;
        this.jsMainModuleName = jsMainModuleName;
        this.packages = Collections.unmodifiableList(packages);
        this.useDeveloperSupport = useDeveloperSupport;
        this.lifecycleState = initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /**
     * The bundle in the app's assets, e.g. "WrongQuestionBook.bundle"; null when a file is used.
     */
    public @Nullable String getBundleAssetName() {
        return bundleAssetName;
    }

    /**
     * The bundle file on disk; null when the asset bundle is used.
     */
    public @Nullable String getJSBundleFile() {
        return jsBundleFile;
    }

    public @Nullable String getJSMainModuleName() {
        return jsMainModuleName;
    }

    public List<ReactPackage> getPackages() {
        return packages;
    }

    public boolean getUseDeveloperSupport() {
        return useDeveloperSupport;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    /**
     * The host activity is in front; back presses that JS leaves go to the handler.
     */
    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        this.defaultBackButtonImpl = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
    }

    public void onHostPause(Activity activity) {
        defaultBackButtonImpl = null;
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        defaultBackButtonImpl = null;
        lifecycleState = LifecycleState.BEFORE_CREATE;
    }

    /**
     * With no JS running, as before the engine's context exists, the press goes straight to the
     * host's default handling.
     */
    public void onBackPressed() {
        if (defaultBackButtonImpl != null) {
            defaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }
}
