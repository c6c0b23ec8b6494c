/*
 * Extends QsActivity only to pair a screen with FeedBackPresenter; it keeps no state of its own.
 */
package com.dorralin.grapecollege.feedback;

import android.os.Bundle;

import com.garletix.qsbase.mvp.QsActivity;

import feedback.presenter.FeedBackPresenter;

/**
 * The view of FeedBackPresenter. The app's feedback is written in the feedback SDK's own screen
 * (FeedbackAPI.openFeedbackActivity, set up by FeedbackHelper), so this screen adds nothing to the
 * default content.
 */
public class FeedBackActivity extends QsActivity<FeedBackPresenter> {

    /**
     * Left empty: there is no data to load and no view to fill here.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
    }
}
