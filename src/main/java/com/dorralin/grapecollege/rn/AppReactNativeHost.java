/*
 * Runs React Native without developer support, registering the core package plus
 * CommunicationPackage, and prefers a bundle unpacked into RnPaths.UNZIP_DIR over the base host's
 * default bundle. The bundle path and main module name fields are plain holders with accessors,
 * and none of the overridden methods read them.
 */
package com.dorralin.grapecollege.rn;

import android.app.Application;

import com.dorralin.grapecollege.rn.communication.CommunicationPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import app.rn.config.RnPaths;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class AppReactNativeHost extends ReactNativeHost {
    private CommunicationPackage communicationPackage;
    private ReactInstanceManager reactInstanceManager;

    private String bundleFilePath;
    private String mainModuleName;

    public String getBundleFilePath() {
        return bundleFilePath;
    }

    public void setBundleFilePath(String bundleFilePath) {
        this.bundleFilePath = bundleFilePath;
    }

    public String getMainModuleName() {
        return mainModuleName;
    }

    public void setMainModuleName(String mainModuleName) {
        this.mainModuleName = mainModuleName;
    }

    /**
     * Protected, so it is built by subclasses or by classes in this package.
     */
    protected AppReactNativeHost(Application application) {
        super(application);
    }

    /**
     * Returning false makes the instance load JavaScript from a bundle file or asset instead of a
     * development server.
     */
    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }

    /**
     * A new CommunicationPackage is built on each call, apart from the communicationPackage field.
     */
    @Override
    protected List<ReactPackage> getPackages() {
        return Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new CommunicationPackage()
        );
    }

    @Override
    @Nullable
    protected String getJSBundleFile() {
        // The bundle file in RnPaths.UNZIP_DIR wins whenever it exists on disk. Otherwise the base
        // host's default bundle file is used.
        return new File(RnPaths.UNZIP_DIR, RnPaths.BUNDLE_FILE_NAME).exists() ? new File(RnPaths.UNZIP_DIR, RnPaths.BUNDLE_FILE_NAME).getPath() : super.getJSBundleFile();
    }

    @Override
    @Nullable
    protected String getBundleAssetName() {
        return super.getBundleAssetName();
    }
}
