/*
 * Shows the CollegeEntranceSprint React Native component inside a plain native screen. initData
 * starts a new ReactRootView with the bearer token and API base URL as initial properties. The
 * view is backed by a ReactInstanceManager built fresh from the CollegeEntranceSprint.bundle
 * asset, then added to the layout container and passed to
 * ReactInstanceManagerFactory.followScreen.
 */
package com.dorralin.grapecollege.rn.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.rn.communication.CommunicationPackage;
import com.dorralin.grapecollege.rn.preloadreact.ReactInstanceManagerFactory;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.QsActivity;

import app.config.AppConfig;
import app.util.ApiConfig;

public class CollegeEntranceSprintText extends QsActivity {

    @Bind(R.id.main_layout_tv)
    LinearLayout layoutContainer;


    /**
     * Static, and replaced by each createInstanceManager call, so only the latest manager is held.
     */
    private static ReactInstanceManager reactInstanceManager;
    @Override
    public void initData(Bundle savedInstanceState) {
        // Unlike the practise screen, nothing is read from the intent, so only token and baseUrl
        // reach the component.
        startReactView();
    }

    private void startReactView() {
        Bundle initialProperties = new Bundle();
        initialProperties.putString("token", "Bearer " + AppConfig.getInstance().userAccount);
        initialProperties.putString("baseUrl", ApiConfig.getBaseUrl());
        // only the keys are logged, the values carry the access token
        Log.d("Te", "initialProperties:" + initialProperties.keySet());
        ReactRootView mReactRootView = new ReactRootView(this);
        // COMPONENT_NAME serves both as the component to start and, through createInstanceManager,
        // as the asset name prefix.
        mReactRootView.startReactApplication(createInstanceManager(COMPONENT_NAME, "qwer"), COMPONENT_NAME, initialProperties);
        layoutContainer.addView(mReactRootView);
        ReactInstanceManagerFactory.followScreen(this, mReactRootView);
    }
    private static final String COMPONENT_NAME = "CollegeEntranceSprint";
    /**
     * Same builder setup as the practise screen, and here the asset resolves to
     * CollegeEntranceSprint.bundle, with the state already set to RESUMED.
     */
    public static ReactInstanceManager createInstanceManager(String bundleName, String uuid) {
        String bundleAssetName = bundleName + ".bundle";
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(QsHelper.getInstance().getApplication())
                .setBundleAssetName(bundleAssetName)
                .setJSMainModuleName(getMainModuleName())
                .addPackage(new MainReactPackage())
                .addPackage(new CommunicationPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();

        return reactInstanceManager;
    }

    private static String getMainModuleName() {
        return "index.android";
    }

    @Override
    public int layoutId() {
        return R.layout.rn_text;
    }
}
