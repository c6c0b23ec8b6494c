/*
 * Opens the DayChallengeQuestion React Native component through the preloading base activity by
 * returning the component's name.
 */
package com.dorralin.grapecollege.rn.activity;

import com.dorralin.grapecollege.rn.preloadreact.PreLoadReactActivity;

import javax.annotation.Nullable;

public class DayChallengeQuestionText extends PreLoadReactActivity {

    @Nullable
    @Override
    protected String getMainComponentName() {
        return "DayChallengeQuestion";
    }

}
