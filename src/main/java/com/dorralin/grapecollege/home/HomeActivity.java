/*
 * Main three-tab screen. initData configures the video downloader, shows a splash dialog and
 * starts location, so the presenter's data request runs either at once or after a location
 * callback. The tab pager is not built in initData; it is built once, on the first
 * CourseEvents.RefreshUpSuccess, and then any deep link in the launch intent is applied. Each tab
 * view switches between a selected and an unselected icon and text colour, and each page change
 * reports an analytics event. updateSplashProgress advances or closes the splash, and event-bus
 * handlers switch tabs or forward device messages to the presenter.
 */
package com.dorralin.grapecollege.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.dialog.SplashDialog;
import com.dorralin.grapecollege.home.fragment.AssessmentFragment;
import com.dorralin.grapecollege.home.fragment.MainFragment;
import com.dorralin.grapecollege.home.fragment.MineFragment;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.QsViewPagerActivity;
import com.garletix.qsbase.mvp.model.QsModelPager;

import app.event.AuthEvents;
import app.event.CourseEvents;
import app.event.LoginEvents;

import app.config.AppConfig;
import app.config.AppConstants;

import app.location.LocationListener;
import app.location.LocationHelper;

import app.user.DeepLinkEventType;
import app.user.DeepLinkUtils;

import app.util.EventUploader;

import app.home.presenter.HomePresenter;

import course.download.CourseDownloadHelper;

import push.PushHelper;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

/**
 * 主界面activity
 */
public class HomeActivity extends QsViewPagerActivity<HomePresenter> {

    /**
     * Held only while the splash is showing; it is set to null once dismissed, so later progress
     * calls do nothing.
     */
    private SplashDialog splashDialog;
    
    /**
     * Per-user download folder, fixed when initData runs: ROOT_DIR/video_math/ followed by the
     * user token, or by common when there is no token.
     */
    private String downloadDir;
    private static final String encryptedAppFileName = "encryptedApp.dat";
    private static final String storageDir = AppConstants.ROOT_DIR + File.separator;
    
    //防止pager重复加载
    private boolean pagersInitialized = false;


    /**
     * Lists the storage, coarse and fine location, and phone-state permissions tied to this setup.
     */
    @Permission({"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"})
    @Override
    public void initData(Bundle bundle) {
        // Runs first and uses the token present at this moment; nothing in this class sets
        // downloadDir again after a later login.
        configureDownloader();
        showSplashDialog();
        // A stored fix counts only when both coordinates are above zero. Then data is requested at
        // once and location refreshes in the background. Otherwise the request waits for
        // locationListener.
        if (AppConfig.getInstance().longitude > 0 && AppConfig.getInstance().latitude > 0) {
            getPresenter().requestData();
            LocationHelper.getInstance().start(QsHelper.getInstance().getApplication());
        } else {
            LocationHelper.getInstance().a(QsHelper.getInstance().getApplication(), locationListener);
        }
        // Swiping between pages is turned off; the TokenEvent handler changes page with
        // setCurrentItem instead.
        getViewPager().setCanScroll(false);
        getPresenter().applyCountDown();
        PushHelper.getInstance().register(QsHelper.getInstance().getApplication());
        CourseDownloadHelper.getInstance().initSecretFile();
    }

    private void showSplashDialog() {
        // A new dialog is made on each call, and the field keeps it so updateSplashProgress can
        // tick or dismiss it.
        splashDialog = new SplashDialog();
        QsHelper.getInstance().commitDialogFragment(splashDialog);
    }

    private void configureDownloader() {
        AliyunDownloadConfig config = new AliyunDownloadConfig();
        config.setSecretImagePath(storageDir + File.separator + encryptedAppFileName);
        String userToken = AppConfig.getInstance().userToken;
        // Example: token "abc" gives ROOT_DIR + "/video_math/abc", while a null or empty token
        // gives ROOT_DIR + "/video_math/common", so each user's downloads land in a separate
        // folder.
        downloadDir = AppConstants.ROOT_DIR + "/video_math/" + (TextUtils.isEmpty(userToken) ? "common" : userToken);
        config.setDownloadDir(downloadDir);
        config.setMaxNums(5);
        AliyunDownloadManager.getInstance(this).setDownloadConfig(config);
    }

    /**
     * Builds the three tabs once, on the main thread as the ThreadPoint annotation asks; the flag
     * turns repeated RefreshUpSuccess events into no-ops.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void initViewPagerComponents() {
        if (!pagersInitialized) {
            pagersInitialized = true;
            QsModelPager modelPager1 = new QsModelPager();
            modelPager1.fragment = MainFragment.newInstance();
            modelPager1.title = getString(R.string.home_page);
            // position is the tab index: initTab highlights position 0 at start, and
            // onPageSelected switches on the same values, 0 to 2.
            modelPager1.position = 0;
            modelPager1.icon = R.mipmap.ic_home_selected_true;
            modelPager1.iconDefault = R.mipmap.ic_home_selected_false;

            QsModelPager modelPager2 = new QsModelPager();
            modelPager2.fragment = AssessmentFragment.newInstance();
            modelPager2.title = getString(R.string.ability_assessment);
            modelPager2.position = 1;
            modelPager2.icon = R.mipmap.ic_power_selected_true;
            modelPager2.iconDefault = R.mipmap.ic_power_selected_false;

            QsModelPager modelPager3 = new QsModelPager();
            modelPager3.fragment = MineFragment.newInstance();
            modelPager3.title = getString(R.string.user_center);
            modelPager3.position = 2;
            modelPager3.icon = R.mipmap.ic_mine_selected_true;
            modelPager3.iconDefault = R.mipmap.ic_mine_selected_false;

            // The array order matches the positions set above, 0 to 2.
            initViewPager(new QsModelPager[]{modelPager1, modelPager2, modelPager3}, 3);
            // Sits inside the guard, so the launch intent's data, which may be null, is applied at
            // most once and only after the pager exists.
            DeepLinkUtils.applyLink(getIntent().getData());
        }
    }


    @Override
    public int getTabItemLayout() {
        return R.layout.item_home_tab;
    }

    @Override
    public void initTab(View itemView, QsModelPager model) {
        TextView tabTitleView = itemView.findViewById(R.id.tv_tab);
        ImageView tabIconOnView = itemView.findViewById(R.id.iv_tab_selected);
        ImageView tabIconOffView = itemView.findViewById(R.id.iv_tab_unselected);

        tabTitleView.setText(model.title);
        tabIconOnView.setImageResource(model.icon);
        tabIconOffView.setImageResource(model.iconDefault);

        // Only the first tab starts out highlighted; after that, onPageSelected changes the
        // highlight.
        setTabSelected(itemView, model.position == 0);
    }

    @Override
    public void onPageSelected(View newItemView, View oldItemView, int newPosition, int oldPosition) {
        L.i(initTag(), "onPageSelected  ...  " + newPosition + "   " + oldPosition);
        // The old tab is cleared before the new one is set, and setTabSelected skips a null view.
        setTabSelected(oldItemView, false);
        setTabSelected(newItemView, true);

        switch (newPosition) {
            case 0:
                EventUploader.report(EventUploader.EventKey.首页);
                break;
            case 1:
                // The assessment page is checked again each time it is shown: updateView reloads
                // data when the user is logged in and shows the login prompt otherwise. The
                // instanceof test also skips a null current fragment.
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof AssessmentFragment) {
                    ((AssessmentFragment) fragment).updateView();
                }
                EventUploader.report(EventUploader.EventKey.能力测评点击次数);
                break;
            case 2:
                EventUploader.report(EventUploader.EventKey.个人中心);
                break;
        }
    }

    @Override
    public QsModelPager[] getModelPagers() {
        return null;
    }

    /**
     * A selected tab shows an accent-coloured title and the selected icon, and an unselected tab
     * shows dark grey text and the default icon. Exactly one of the two icons is visible at a
     * time.
     */
    private void setTabSelected(View itemView, boolean selected) {
        if (null != itemView) {
            TextView textView = itemView.findViewById(R.id.tv_tab);
            textView.setTextColor(QsHelper.getInstance().getColor(selected ? R.color.colorAccent : R.color.color_dark_grey));
            itemView.findViewById(R.id.iv_tab_selected).setVisibility((selected ? View.VISIBLE : View.GONE));
            itemView.findViewById(R.id.iv_tab_unselected).setVisibility((selected ? View.GONE : View.VISIBLE));
        }
    }

    @Override
    public int layoutId() {
        return R.layout.home_activity_layout;
    }

    /**
     * Set at construction, so it already exists when initData hands it over in the no-fix branch.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationUpdate(float longitude, float latitude) {
            // A non-positive coordinate is logged as a failure only. Data is requested either way,
            // so the screen never waits on a fix.
            if (longitude <= 0 || latitude <= 0) {
                L.e(initTag(), "Location error  ...... lon:" + longitude + "  lat:" + latitude);
            } else {
                L.i(initTag(), "Location success   ...... lon:" + longitude + "  lat:" + latitude);
            }
            getPresenter().requestData();
        }
    };


    /**
     * Positive progress is passed on as a countdown tick, so 3 shows tick 3. Zero or below
     * dismisses the dialog and clears the field, so any later calls are ignored.
     * dismissAllowingStateLoss lets the dialog close even after the activity's state has been
     * saved.
     */
    public void updateSplashProgress(int progress) {
        if (splashDialog != null) {
            if (progress > 0) {
                splashDialog.onCountdownTick(progress);
            } else {
                splashDialog.dismissAllowingStateLoss();
                splashDialog = null;
            }
        }
    }

    @Subscribe
    public void onEvent(CourseEvents.RefreshUpSuccess event) {
        initViewPagerComponents();
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Subscribe
    public void onEvent(AuthEvents.MessageEvent event) {
        // Passes the message text unchanged to the presenter's device-info upload.
        getPresenter().uploadDeviceInfo(event.message);
    }

    @Subscribe
    public void onEvent(AuthEvents.TokenEvent event) {
        // Only the ability type acts here: it jumps straight to the assessment tab at index 1,
        // with false asking for no smooth-scroll animation.
        if (event.type == DeepLinkEventType.TYPE_ABILITY) {
            getViewPager().setCurrentItem(1, false);
        }
    }

    @Subscribe
    public void onEvent(LoginEvents.LoginResult event) {
        if (event != null) {
            if (event.type == LoginEvents.LoginType.TYPE_LOGOUT) {
            }
        }
    }
}
