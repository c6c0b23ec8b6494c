/*
 * Connects the app to the base framework. Multidex is installed before anything else runs; on
 * creation the React, share, database and feedback singletons are initialized and a connectivity
 * receiver is registered at runtime. The framework calls back into this class for HTTP request
 * setup, the empty, error and loading layouts, the progress dialog and the analytics calls on
 * activity resume and pause. Common HTTP responses are watched for a 401, which opens the account
 * screen.
 */
package com.dorralin.grapecollege;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.common.dialog.CommonProgressDialog;
import com.dorralin.grapecollege.feedback.FeedbackHelper;
import com.dorralin.grapecollege.rn.ReactApplicationHolder;
import com.dorralin.grapecollege.video.VideoBroadcastReceiver;
import com.garletix.qsbase.QsApplication;
import com.garletix.qsbase.common.http.HttpBuilder;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsProgressDialog;

import app.util.ApiConfig;
import app.util.CommonUtils;
import app.config.AppConfig;
import app.db.DaoManager;
import share.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import com.garletix.qsbase.common.http.HttpResponse;

import java.util.List;

public class GrapeApplication extends QsApplication {

    @Override protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, before onCreate or any other code
        // loads classes from the secondary dex files.
        MultiDex.install(this);
    }

    @Override public void onCreate() {
        super.onCreate();
        ReactApplicationHolder.getInstance().init(this);
        ShareHelper.getInstance().init(this);
        DaoManager.getInstance().init(this);
        FeedbackHelper.getInstance().init(this);
        // Downloads resume or pause as the network changes (a manifest entry no longer gets this broadcast).
        registerReceiver(new VideoBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override public boolean isLogOpen() {
        return BuildConfig.DEBUG;
    }

    @Override public void initHttpAdapter(HttpBuilder hb) {
        hb.setTerminal(ApiConfig.getBaseUrl());
        hb.addHeader("Content-Type", "application/json");
        // The version code and channel headers are recomputed each time this runs, using the
        // application held by QsHelper.
        String versionCode = String.valueOf(CommonUtils.getVersionCode(QsHelper.getInstance().getApplication()));
        hb.addHeader("versioncode", versionCode);
        String channel = CommonUtils.getUmengChannel();
        hb.addHeader("channel", channel);
        hb.addHeader("platform","android");
        Object tag = hb.getRequestTag();
        // The Authorization header depends on the request tag. Requests tagged http_user_tag send
        // an empty value, and http_login_tag uses the tourist token. Any other request uses the
        // userAccount value when logged in, otherwise the tourist token, or an empty value when
        // there is no tourist token. Calling equals on the literal sends a null tag to the last
        // branch.
        if ("http_user_tag".equals(tag)) {
            hb.addHeader("Authorization", "");
        }else if("http_login_tag".equals(tag)){
            hb.addHeader("Authorization","Bearer"+" "+AppConfig.getInstance().touristToken);

        } else {
            if(AppConfig.getInstance().isLoggedIn()){
                hb.addHeader("Authorization","Bearer"+" "+AppConfig.getInstance().userAccount);

            }else{
                hb.addHeader("Authorization",TextUtils.isEmpty(AppConfig.getInstance().touristToken) ? "" :   "Bearer"+" "+AppConfig.getInstance().touristToken);

            }
        }
    }

    @Override public int emptyLayoutId() {
        return R.layout.fragment_common_empty;
    }

    @Override public int errorLayoutId() {
        return R.layout.fragment_common_httperror;
    }

    @Override public int loadingLayoutId() {
        return R.layout.fragment_common_loading;
    }

    @Override public QsProgressDialog getCommonProgressDialog() {
        return new CommonProgressDialog();
    }

    @Override public void onActivityResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    @Override public void onActivityPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    @Override public void onCommonHttpResponse(HttpResponse httpResponse) {
        if (httpResponse != null) {
            // Only status 401 is handled; every other response, and a null one, is ignored.
            if (httpResponse.statusCode() == 401) {
                // The activity check, the launch and the one-second sleep all run while holding
                // the application's lock, so a 401 handled on another thread waits for the sleep
                // to end before it checks the current activity.
                synchronized (this) {
                    Activity activity = QsHelper.getInstance().getScreenHelper().currentActivity();
                    // Nothing is launched when the account screen is already the current activity.
                    if (!(activity instanceof AccountActivity)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("errro_401_key", "errro_401_value");
                        QsHelper.getInstance().intent2Activity(AccountActivity.class, bundle);
                        SystemClock.sleep(1000);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a running-process entry has this process's pid and the package name
     * as its process name, which is the default name of an app's main process; a null process list
     * gives false.
     */
    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            String mainProcessName = getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
