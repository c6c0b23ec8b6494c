/*
 * Opens the preloaded React Native screen by naming CollegeEntranceSprint as
 * PreLoadReactActivity's component.
 */
package com.dorralin.grapecollege.rn.activity;

import com.dorralin.grapecollege.rn.preloadreact.PreLoadReactActivity;

import javax.annotation.Nullable;

public class CollegeEntranceSprint extends PreLoadReactActivity {
    @Nullable
    @Override
    protected String getMainComponentName() {
        return "CollegeEntranceSprint";
    }
}
