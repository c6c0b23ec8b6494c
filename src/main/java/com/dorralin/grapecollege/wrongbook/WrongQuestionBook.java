/*
 * Hosts the React Native component registered as "WrongQuestionBook" inside a PreLoadReactActivity
 * screen.
 */
package com.dorralin.grapecollege.wrongbook;

import com.dorralin.grapecollege.rn.preloadreact.PreLoadReactActivity;

import javax.annotation.Nullable;

public class WrongQuestionBook extends PreLoadReactActivity {
    @Nullable
    @Override
    protected String getMainComponentName() {
        return "WrongQuestionBook";
    }
}
