/*
 * Registers a native module under a fixed name so the question screens' JS can look it up; it
 * exposes no methods yet.
 */
package com.dorralin.grapecollege.rn.communication;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native module of CommunicationPackage, reached from JS as NativeModules.CommunicationModule.
 * The bundles that call it are not in the project, so it holds no method.
 */
public class CommunicationModule extends ReactContextBaseJavaModule {

    public CommunicationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // The string returned here is the registry key, so changing it breaks the JS lookup by
        // this name.
        return "CommunicationModule";
    }
}
