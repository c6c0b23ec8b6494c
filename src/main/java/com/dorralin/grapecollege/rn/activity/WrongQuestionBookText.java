/*
 * Shows the wrong-question book React Native screen in a plain activity with no action bar.
 * initData calls startReactView, which fills the token and baseUrl props, builds a new
 * ReactInstanceManager with createReactInstanceManager, and mounts the root view into mainLayout.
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

/**
 * 我的错题本
 */
public class WrongQuestionBookText extends QsActivity {

    @Bind(R.id.main_layout_tv) LinearLayout mainLayout; //逻辑主布局

    /**
     * Static, so every instance shares it, and each call to createReactInstanceManager replaces it
     * with a new manager.
     */
    private static ReactInstanceManager reactInstanceManager;

    @Override
    public void initData(Bundle savedInstanceState) {
        startReactView();
    }

    @Override
    public int layoutId() {
        return R.layout.rn_text;
    }

    /**
     * 启动错题本RN
     */
    private void startReactView() {
        Bundle initialProperties = new Bundle();
        initialProperties.putString("token", "Bearer " + AppConfig.getInstance().userAccount);
        initialProperties.putString("baseUrl", ApiConfig.getBaseUrl());
        // Logs only the prop keys, token and baseUrl, not their values.
        Log.d("Te", "initialProperties:" + initialProperties.keySet());
        ReactRootView reactRootView = new ReactRootView(this);
        // The asset and the component share the name WrongQuestionBook, so the bundle file and the
        // registered component must both use it.
        reactRootView.startReactApplication(createReactInstanceManager("WrongQuestionBook","qwer"),
                "WrongQuestionBook", initialProperties);
        mainLayout.addView(reactRootView);
        ReactInstanceManagerFactory.followScreen(this, reactRootView);
    }

    /**
     * Loads the JS from an asset named after assetValue, so WrongQuestionBook becomes
     * WrongQuestionBook.bundle. With developer support off, the manager runs that asset, and it
     * starts in the RESUMED lifecycle state.
     */
    public static ReactInstanceManager createReactInstanceManager(final String assetValue,final String ip){
        String assetName = assetValue + ".bundle";
        reactInstanceManager = ReactInstanceManager.builder()
                .setApplication(QsHelper.getInstance().getApplication())
                .setBundleAssetName(assetName)
                .setJSMainModuleName(getJsMainModuleName())
                .addPackage(new MainReactPackage())
                .addPackage(new CommunicationPackage())//为了使用通讯原生库
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
        return reactInstanceManager;
    }

    /**
     * Returns the JS main module name given to the builder.
     */
    private static String getJsMainModuleName() {
        return "index.android";
    }

}
