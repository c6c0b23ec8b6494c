package com.dorralin.grapecollege.rn.preloadreact;

import com.dorralin.grapecollege.rn.communication.CommunicationPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.garletix.qsbase.common.utils.QsHelper;

/**
 * Builds the manager of one question screen, as the screens that build their own do.
 */
public class ReactInstanceManagerFactory {

    /**
     * Loads "&lt;bundleName&gt;.bundle" from assets with the main and communication packages,
     * developer support off, starting RESUMED. The second argument is not used.
     */
    public static ReactInstanceManager createManagerWithPackages(String bundleName, String unused) {
        return ReactInstanceManager.builder()
                .setApplication(QsHelper.getInstance().getApplication())
                .setBundleAssetName(bundleName + ".bundle")
                .setJSMainModuleName("index.android")
                .addPackage(new MainReactPackage())
                .addPackage(new CommunicationPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
    }
}
