/*
 * Supplies React Native with one CommunicationModule per context and no native views.
 * ReactInstanceManagerFactory adds this package to every question-screen manager it builds, next
 * to the main package.
 */
package com.dorralin.grapecollege.rn.communication;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * The package through which the question screens' JS talks to native code. The JS bundles that
 * would call its module are not in the project, so no module member is known yet.
 */
public class CommunicationPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is made for each ReactApplicationContext, so every manager built with this
        // package gets its own instance.
        return Collections.<NativeModule>singletonList(new CommunicationModule(reactContext));
    }

    /**
     * The question screens are drawn by JS alone: no native view.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
