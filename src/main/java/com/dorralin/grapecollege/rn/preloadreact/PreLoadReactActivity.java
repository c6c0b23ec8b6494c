/*
 * Keeps the shared React Native host in step with the screen being opened: before the base
 * activity mounts anything, the bundle name on ReactApplicationHolder is switched to this screen's
 * component and the host's current manager is cleared.
 */
package com.dorralin.grapecollege.rn.preloadreact;

import android.os.Bundle;

import com.dorralin.grapecollege.rn.BaseReactActivity;
import com.dorralin.grapecollege.rn.ReactApplicationHolder;

/**
 * A question screen on the shared host of ReactApplicationHolder: subclasses name their component
 * in getMainComponentName, and the host loads the bundle of the same name.
 */
public abstract class PreLoadReactActivity extends BaseReactActivity {

    /**
     * Points the host at "&lt;component&gt;.bundle" before the delegate mounts the component. A host
     * whose manager was built for another bundle drops it, so the next use builds one for this
     * bundle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ReactApplicationHolder holder = ReactApplicationHolder.getInstance();
        String componentName = getMainComponentName();
        // A null name leaves the host untouched, and the same name keeps the already built
        // manager, so reopening the same screen reuses it.
        if (componentName != null && !componentName.equals(holder.bundleName)) {
            holder.setBundleName(componentName);
            holder.getReactNativeHost().clear();
        }
        // Runs only after the host is repointed, because the base onCreate is where the delegate
        // mounts the component.
        super.onCreate(savedInstanceState);
    }
}
