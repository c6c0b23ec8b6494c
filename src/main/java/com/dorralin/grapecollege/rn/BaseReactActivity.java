/*
 * Hosts a React Native screen by forwarding lifecycle, key, back, new-intent and permission
 * callbacks to an AppReactActivityDelegate. The delegate is built with launch options that hold a
 * bearer token from AppConfig and the API base URL, and with the component name a subclass returns
 * from getMainComponentName. It is built once in the constructor and again in initData, so calls
 * made before initData reach the first instance and later calls reach the second. Back presses go
 * to the delegate first, and invokeDefaultOnBackPressed lets React Native fall back to the
 * platform behaviour.
 */
package com.dorralin.grapecollege.rn;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.garletix.qsbase.mvp.QsActivity;

import app.config.AppConfig;
import app.util.ApiConfig;

import javax.annotation.Nullable;

public class BaseReactActivity extends QsActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    private AppReactActivityDelegate reactDelegate;

    /**
     * Subclasses override this to name their registered component. It is called from this class's
     * constructor, before subclass fields are initialised, so an override must return a constant
     * and not read such fields.
     */
    @Nullable
    protected String getMainComponentName() {
        return null;
    }

    protected BaseReactActivity() {
        this.reactDelegate = createReactDelegate();
    }

    /**
     * Fills the two launch values, with the token as the literal prefix "Bearer " followed by
     * userAccount, and hands the bundle to the new delegate as its launch options.
     */
    private AppReactActivityDelegate createReactDelegate() {
        Bundle bundle = new Bundle();
        bundle.putString("token", "Bearer " + AppConfig.getInstance().userAccount);
        bundle.putString("baseUrl", ApiConfig.getBaseUrl());
        AppReactActivityDelegate reactActivityDelegate = new AppReactActivityDelegate(this, getMainComponentName());
        // only the keys are logged, the values carry the access token
        Log.d("BaseReactActivity", "bundle:" + bundle.keySet());
        reactActivityDelegate.setLaunchOptions(bundle);
        return reactActivityDelegate;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        reactDelegate.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        reactDelegate.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reactDelegate.onDestroy();
    }

    /**
     * Only the delegate receives activity results, and the superclass handler is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        reactDelegate.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The superclass sees the key-up only when the delegate does not consume it.
        return reactDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if(!reactDelegate.onBackPressed()){
            super.onBackPressed();
        }
    }

    /**
     * Reached when React Native does not handle back itself, so it calls the superclass directly;
     * going through onBackPressed would send the press to the delegate again.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!reactDelegate.onNewIntent(intent)) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        reactDelegate.requestPermissions(permissions,requestCode,listener);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        reactDelegate.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * These final accessors give subclasses the delegate's host, instance manager and loading
     * without letting them replace the delegate.
     */
    protected final ReactNativeHost getReactNativeHost() {
        return reactDelegate.getReactNativeHost();
    }

    protected final ReactInstanceManager getReactInstanceManager() {
        return reactDelegate.getReactInstanceManager();
    }

    protected final void loadApp(String appKey) {
        reactDelegate.loadApp(appKey);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Replaces the constructor's delegate and reads the token and base URL again at this
        // point.
        reactDelegate = createReactDelegate();
    }
}
