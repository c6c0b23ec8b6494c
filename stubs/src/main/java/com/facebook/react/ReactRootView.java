/*
 * Stand-in for React Native's com.facebook.react.ReactRootView (the React Native engine can't run
 * here). It keeps the manager, component and props it was started with; nothing renders in it.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import javax.annotation.Nullable;

public class ReactRootView extends FrameLayout {
    private @Nullable ReactInstanceManager reactInstanceManager;
    private @Nullable String jsModuleName;
    private @Nullable Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    /**
     * Runs the component registered in JS as moduleName with the props initialProperties.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      @Nullable Bundle initialProperties) {
        this.reactInstanceManager = reactInstanceManager;
        this.jsModuleName = moduleName;
        this.appProperties = initialProperties;
    }

    public void unmountReactApplication() {
        reactInstanceManager = null;
    }

    public @Nullable ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public @Nullable String getJSModuleName() {
        return jsModuleName;
    }

    public @Nullable Bundle getAppProperties() {
        return appProperties;
    }
}
