/*
 * Settings screen. Two switches are loaded from the AppConfig singleton in initData and written
 * back and committed on each tap. The logout row shows only for a logged-in user and asks for
 * confirmation before calling the presenter. Update checks and cache cleaning are handed straight
 * to the presenter. The activity also listens on the event bus and logs out when a
 * VideoEvents.VideoCancel event arrives.
 */
package com.dorralin.grapecollege.setting;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.dialog.SimpleDialog;
import com.dorralin.grapecollege.common.dialog.ItemClickListener;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.QsABActivity;

import app.config.AppConfig;

import app.event.VideoEvents;

import app.setting.presenter.SettingPresenter;

import app.util.CommonUtils;

import org.greenrobot.eventbus.Subscribe;

public class SettingActivity extends QsABActivity<SettingPresenter> {
    @Bind(R.id.tv_title) TextView       titleView;
    @Bind(R.id.sw_watch) SwitchCompat   watchSwitch;
    @Bind(R.id.sw_download) SwitchCompat   downloadSwitch;
    @Bind(R.id.vg_logout) ViewGroup logoutGroup;
    @Bind(R.id.tv_check_versionName) TextView       versionView;

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_title_back;
    }

    @Override public int layoutId() {
        return R.layout.activity_setting;
    }

    @Override public boolean isOpenEventBus() {
        // Returning true opts this activity into the event bus that delivers onEvent below.
        return true;
    }

    @Override public void initData(Bundle savedInstanceState) {
        logoutGroup.setVisibility(AppConfig.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        titleView.setText(getString(R.string.setting));
        watchSwitch.setChecked(AppConfig.getInstance().guideShown);
        downloadSwitch.setChecked(AppConfig.getInstance().notificationEnabled);
        // A version name of "1.2" is shown as "V1.2".
        versionView.setText("V" + CommonUtils.getVersionName());
    }

    @OnClick({R.id.ll_back, R.id.sw_watch, R.id.sw_download, R.id.tv_check_update,
            R.id.tv_clean_cache, R.id.vg_logout}) public void onItemViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:   // 返回
                activityFinish();
                break;
            case R.id.sw_watch:
                // A switch toggles itself before its click listener runs, so isChecked already
                // gives the new value. It is committed straight away.
                AppConfig.getInstance().guideShown = watchSwitch.isChecked();
                AppConfig.getInstance().commit();
                break;
            case R.id.sw_download:
                AppConfig.getInstance().notificationEnabled = downloadSwitch.isChecked();
                AppConfig.getInstance().commit();
                break;
            case R.id.tv_check_update:
                getPresenter().requestCheckUpdate();
                break;
            case R.id.tv_clean_cache:
                getPresenter().cleanCache();
                break;
            case R.id.vg_logout:
                SimpleDialog.builder().setMessage(getString(R.string.logout_tips)).setPositiveButton(1, getString(R.string.ok))
                        .setNegativeButton(2, getString(R.string.cancel)).setListener(new ItemClickListener() {
                    @Override public void onItemClick(int which) {
                        // Only button id 1, the positive button, logs out. The negative button, id
                        // 2, just closes the dialog.
                        if (which == 1) {
                            getPresenter().requestLogout();
                        }
                    }
                }).show();
                break;
        }
    }

    @Subscribe public void onEvent(VideoEvents.VideoCancel event) {
        // Logs out without the confirmation dialog used by the logout row.
        getPresenter().requestLogout();
    }
}
