/*
 * Builds React Native managers for single question screens and ties a manager's life to the
 * activity showing it. createManagerWithPackages sets up the asset bundle and packages;
 * followScreen then forwards that activity's resume, pause and destroy to the manager through an
 * application-wide lifecycle callback that removes itself on destroy.
 */
package com.dorralin.grapecollege.rn.preloadreact;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dorralin.grapecollege.rn.communication.CommunicationPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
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
        // The application comes from QsHelper, so QsHelper must already be initialised, as
        // QsApplication.onCreate does, before a manager is built.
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

    /**
     * Makes the manager of the screen's root view follow the screen: resumed and paused with it,
     * and at its end destroyed, with the root view unmounted. JS gets no back presses from these
     * screens, so there is no back handler.
     */
    public static void followScreen(final Activity screen, final ReactRootView rootView) {
        // The manager is read once, when the callbacks are registered, so a manager set on the
        // root view later is not followed.
        final ReactInstanceManager manager = rootView.getReactInstanceManager();
        // The callback is registered on the whole application, so it sees every activity; each
        // handler first checks that the activity is this screen.
        screen.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                if (activity == screen) manager.onHostResume(screen, null);
            }

            @Override public void onActivityPaused(Activity activity) {
                if (activity == screen) manager.onHostPause(screen);
            }

            @Override public void onActivityDestroyed(Activity activity) {
                if (activity != screen) return;
                // The host is destroyed before the root view is unmounted.
                manager.onHostDestroy(screen);
                rootView.unmountReactApplication();
                // The callback removes itself, so the application no longer holds this screen, its
                // root view or the manager after the screen ends.
                screen.getApplication().unregisterActivityLifecycleCallbacks(this);
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override public void onActivityStarted(Activity activity) {
            }

            @Override public void onActivityStopped(Activity activity) {
            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
