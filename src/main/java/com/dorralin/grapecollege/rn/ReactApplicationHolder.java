/*
 * A process-wide singleton that supplies the app's ReactNativeHost through the ReactApplication
 * interface. init must run with the Application before getReactNativeHost or
 * getCommunicationPackage, and both throw a RuntimeException otherwise. The host it creates
 * registers the core package and the holder's single CommunicationPackage, and it runs without
 * developer support. It takes the bundle from RnPaths.UNZIP_DIR when that file exists, and
 * otherwise falls back to an asset named after bundleName. setBundleName returns the holder, so it
 * can be chained after getInstance.
 */
package com.dorralin.grapecollege.rn;

import android.app.Application;
import android.util.Log;

import com.dorralin.grapecollege.rn.communication.CommunicationPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import app.rn.config.RnPaths;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class ReactApplicationHolder implements ReactApplication {
    private static ReactApplicationHolder INSTANCE = new ReactApplicationHolder();

    public static ReactApplicationHolder getInstance() {
        return INSTANCE;
    }

    private ReactNativeHost reactNativeHost;
    private CommunicationPackage communicationPackage;
    public String bundleName;

    public void init(Application application) {
        communicationPackage = new CommunicationPackage();

        // The anonymous host reads bundleName each time getBundleAssetName runs, so a name set
        // after init still applies to an instance manager created later.
        reactNativeHost = new ReactNativeHost(application) {

            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                // Unlike AppReactNativeHost, each call returns the same CommunicationPackage
                // object that getCommunicationPackage exposes.
                return Arrays.<ReactPackage>asList(
                        new MainReactPackage(),
                        communicationPackage
                );
            }

            @Override
            protected String getJSMainModuleName() {
                return "";
            }


            @Override
            @Nullable
            protected String getJSBundleFile() {
                return new File(RnPaths.UNZIP_DIR, RnPaths.BUNDLE_FILE_NAME).exists() ? new File(RnPaths.UNZIP_DIR, RnPaths.BUNDLE_FILE_NAME).getPath() : super.getJSBundleFile();
            }

            @Override
            @Nullable
            protected String getBundleAssetName() {
                // With bundleName "CollegeEntranceSprint" this gives CollegeEntranceSprint.bundle,
                // and with bundleName unset string concatenation gives null.bundle.
                String fileName = bundleName + ".bundle";
                Log.d("aaaaaa", fileName);
                return fileName;
            }
        };
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        if (reactNativeHost == null) {
            throw new RuntimeException("call ReactApplicationHolder.getInstance().init before");
        }
        return reactNativeHost;
    }

    public CommunicationPackage getCommunicationPackage() {
        // Checks the host rather than the package, since init assigns both together.
        if (reactNativeHost == null) {
            throw new RuntimeException("call ReactApplicationHolder.getInstance().init before");
        }
        return communicationPackage;
    }

    public ReactApplicationHolder setBundleName(String name) {
        this.bundleName = name;
        return INSTANCE;
    }
}
