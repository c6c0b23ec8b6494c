/*
 * Shows the WrongQuestionBook React Native component through the preloading base activity, which
 * only needs the component's name.
 */
package com.dorralin.grapecollege.rn.activity;

import com.dorralin.grapecollege.rn.preloadreact.PreLoadReactActivity;

import javax.annotation.Nullable;

/**
 * 错题本
 */
public class WrongQuestionBook extends PreLoadReactActivity {

    @Nullable
    @Override
    protected String getMainComponentName() {
        return "WrongQuestionBook";
    }

}
