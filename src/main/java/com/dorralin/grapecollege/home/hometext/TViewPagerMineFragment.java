/*
 * Tabbed home screen whose setup goes through hand-built AspectJ join points instead of plain
 * calls. initData packs itself into an InitDataJoinPoint and hands it, with its @Permission list,
 * to the permission aspect. proceedInitData then configures downloads, shows the splash dialog,
 * requests data and starts the location update and countdown. The three tabs are built only when a
 * course-list event arrives: initViewPagerComponents sends setupPagers through the thread aspect's
 * main executor, and pagersAdded keeps that to a single time. Splash progress goes the same
 * main-thread route and stops once splashDialog is null.
 */
package com.dorralin.grapecollege.home.hometext;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppConfig;
import app.config.AppConstants;
import app.event.AuthEvents;
import app.event.CourseEvents;
import app.event.LoginEvents;
import app.location.LocationListener;
import app.location.LocationHelper;
import app.home.presenter.HomePresenter;
import app.user.DeepLinkEventType;
import app.user.DeepLinkUtils;
import app.util.EventUploader;
import push.PushHelper;
import course.download.CourseDownloadHelper;

import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.dialog.SplashDialog;
import com.dorralin.grapecollege.home.fragment.AssessmentFragment;
import com.dorralin.grapecollege.home.fragment.MainFragment;
import com.dorralin.grapecollege.home.fragment.MineFragment;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.aspect.PermissionAspect;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.fragment.QsViewPagerFragment;
import com.garletix.qsbase.mvp.model.QsModelPager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.lang.annotation.Annotation;

import org.greenrobot.eventbus.Subscribe;

public class TViewPagerMineFragment extends QsViewPagerFragment<HomePresenter> {


    private static final String secretDirPath = AppConstants.ROOT_DIR + File.separator;
    private static final String encryptedAppName = "encryptedApp.dat";
    /**
     * These three static parts are filled once by the static block and read by every makeJP call
     * below, so they must exist before any instance method runs.
     */
    private static JoinPoint.StaticPart initDataStaticPart;
    private static JoinPoint.StaticPart initViewPagerStaticPart;
    private static JoinPoint.StaticPart splashProgressStaticPart;
    private static Annotation permissionAnnotation;
    /**
     * Set by setupPagers on its first run so that repeated course-list events do not add the tabs
     * again.
     */
    private boolean pagersAdded;
    private String downloadDir;
    /**
     * Non-null only between showSplashDialog and the first progress of zero or less.
     */
    private SplashDialog splashDialog;

    /**
     * Passed on only when no cached coordinates above zero exist in AppConfig.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationUpdate(float longitude, float latitude) {
            // Coordinates at or below zero count as a failed fix. Data is requested either way.
            if (longitude <= 0 || latitude <= 0) {
                L.e(initTag(), "Location error  ...... lon:" + longitude + "  lat:" + latitude);
            } else {
                L.i(initTag(), "Location success   ...... lon:" + longitude + "  lat:" + latitude);
            }
            getPresenter().requestData();
        }
    };

    static {
        // Runs at class load, before any instance, so the join point static parts are ready when
        // initData first runs.
        initStaticParts();
    }

    // join point descriptions used by the woven permission and thread aspects
    private static void initStaticParts() {
        Factory factory = new Factory("TViewPagerMineFragment.java", TViewPagerMineFragment.class);
        initDataStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "initData", "com.dorralin.grapecollege.home.hometext.TViewPagerMineFragment", "android.os.Bundle",
                "bundle", "", "void"), 85);
        initViewPagerStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "initViewPagerComponents", "com.dorralin.grapecollege.home.hometext.TViewPagerMineFragment", "",
                "", "", "void"), 127);
        splashProgressStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateSplashProgress", "com.dorralin.grapecollege.home.hometext.TViewPagerMineFragment", "int",
                "progress", "", "void"), 303);
    }

    public static TViewPagerMineFragment newInstance() {
        return new TViewPagerMineFragment();
    }


    /**
     * No pagers are given up front; the tab bar stays empty until setupPagers passes the three
     * pagers to initViewPager.
     */
    @Override public QsModelPager[] getModelPagers() {
        return null;
    }

    /**
     * Body of initData, run by the permission aspect through InitDataJoinPoint. With cached
     * coordinates above zero, data is requested at once and the location is only refreshed.
     * Otherwise the request waits for the first location callback.
     */
    static final void proceedInitData(TViewPagerMineFragment fragment, Bundle savedInstanceState, JoinPoint joinPoint) {
        fragment.showContentView();
        fragment.configureDownload();
        // splashDialog is assigned here, before applyCountDown, because showSplashProgress ignores
        // progress while the field is null.
        fragment.showSplashDialog();
        if (AppConfig.getInstance().longitude > 0 && AppConfig.getInstance().latitude > 0) {
            fragment.getPresenter().requestData();
            LocationHelper.getInstance().start(QsHelper.getInstance().getApplication());
        } else {
            LocationHelper.getInstance().a(QsHelper.getInstance().getApplication(), fragment.locationListener);
        }

        // Swiping is turned off, so pages change only through the tabs or setCurrentItem, as in
        // the token event handler.
        fragment.getViewPager().setCanScroll(false);
        fragment.getPresenter().applyCountDown();

        PushHelper.getInstance().register(QsHelper.getInstance().getApplication());
        CourseDownloadHelper.getInstance().initSecretFile();
    }

    @Override
    @Permission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}) public void initData(Bundle savedInstanceState) {
        try {
            // The fragment is both this and target, and the bundle is the single argument,
            // matching the initData signature in initDataStaticPart.
            JoinPoint joinPoint = Factory.makeJP(initDataStaticPart, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            // The order here must match the casts in InitDataJoinPoint.run: fragment, then Bundle,
            // then JoinPoint.
            Object[] state = {this, savedInstanceState, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new InitDataJoinPoint(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = permissionAnnotation;
            if (annotation == null) {
                annotation = TViewPagerMineFragment.class.getDeclaredMethod("initData", Bundle.class)
                        .getAnnotation(Permission.class);
                permissionAnnotation = annotation;
            }
            // proceedInitData runs only through the closure, when the aspect proceeds the join
            // point it was given.
            aspect.onPermissionExecute(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // rethrow lets any throwable from the aspect, checked ones included, leave initData as
            // it is, without wrapping.
            throw rethrow(throwable);
        }
    }

    @Override public int layoutId() {
        return R.layout.home_activity_layout;
    }


    private void showSplashDialog() {
        splashDialog = new SplashDialog();
        QsHelper.getInstance().commitDialogFragment(splashDialog);
    }

    private void configureDownload() {
        AliyunDownloadConfig downloadConfig = new AliyunDownloadConfig();
        //设置保存加密图片的路径、名称
        downloadConfig.setSecretImagePath(secretDirPath + File.separator + encryptedAppName);


        String token = AppConfig.getInstance().userToken;
        // Each user gets their own folder, for example an empty token gives ROOT_DIR +
        // "/video_math/common", while token abc gives ROOT_DIR + "/video_math/abc".
        downloadDir = AppConstants.ROOT_DIR + "/video_math/" + (TextUtils.isEmpty(token) ? "common" : token);
        downloadConfig.setDownloadDir(downloadDir);
        //设置同时下载个数
        downloadConfig.setMaxNums(5);
        //获取单例downloadmanger
        AliyunDownloadManager downloadManager = AliyunDownloadManager.getInstance(QsHelper.getInstance().getApplication());
        //设置下载配置
        downloadManager.setDownloadConfig(downloadConfig);
    }

    static final void setupPagers(TViewPagerMineFragment fragment, JoinPoint joinPoint) {
        // Guards against a second CourseListLoaded event building the tabs twice.
        if (!fragment.pagersAdded) {
            fragment.pagersAdded = true;
            QsModelPager pager1 = new QsModelPager();
            pager1.fragment = MainFragment.newInstance();
            pager1.title = fragment.getString(R.string.home_page);
            // position 0 is the tab that initTab shows as selected at first, and positions 0 to 2
            // match the cases in onPageSelected.
            pager1.position = 0;
            pager1.icon = R.mipmap.ic_home_selected_true;
            pager1.iconDefault = R.mipmap.ic_home_selected_false;

            QsModelPager pager2 = new QsModelPager();
            pager2.fragment = AssessmentFragment.newInstance();
            pager2.title = fragment.getString(R.string.ability_assessment);
            pager2.position = 1;
            pager2.icon = R.mipmap.ic_power_selected_true;
            pager2.iconDefault = R.mipmap.ic_power_selected_false;

            QsModelPager pager3 = new QsModelPager();
            pager3.fragment = MineFragment.newInstance();
            pager3.title = fragment.getString(R.string.user_center);
            pager3.position = 2;
            pager3.icon = R.mipmap.ic_mine_selected_true;
            pager3.iconDefault = R.mipmap.ic_mine_selected_false;

            fragment.initViewPager(new QsModelPager[]{pager1, pager2, pager3}, 3);
            // The launching intent's deep link is applied once the pages exist, so it can switch tabs.
            DeepLinkUtils.applyLink(fragment.getActivity().getIntent().getData());
        }
    }

    @ThreadPoint(ThreadType.MAIN)
    public void initViewPagerComponents() {
        try {
            // No arguments here, matching the empty parameter list in initViewPagerStaticPart.
            JoinPoint joinPoint = Factory.makeJP(initViewPagerStaticPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            // The state order must match the casts in InitViewPagersJoinPoint.run: fragment, then
            // JoinPoint.
            aspect.onMainExecutor(new InitViewPagersJoinPoint(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override public int getTabItemLayout() {
        return R.layout.item_home_tab;
    }

    @Override public void initTab(final View view, final QsModelPager model) {
        TextView textView = (TextView) view.findViewById(R.id.tv_tab);
        ImageView iconSelected = (ImageView) view.findViewById(R.id.iv_tab_selected);
        ImageView iconDefault = (ImageView) view.findViewById(R.id.iv_tab_unselected);
        textView.setText(model.title);
        iconSelected.setImageResource(model.icon);
        iconDefault.setImageResource(model.iconDefault);


        // Only the tab at position 0 starts selected; all others start with the unselected icon
        // and grey text.
        updateTabState(view, model.position == 0);

    }


    @Override public void onPageSelected(View tabView, View lastTabView, int pagePosition, int lastPagePosition) {
        L.i(initTag(), "onPageSelected  ...  " + pagePosition + "   " + lastPagePosition);
        // lastTabView may be null, for example on the first selection; updateTabState skips a null
        // view.
        updateTabState(lastTabView, false);
        updateTabState(tabView, true);
        switch (pagePosition) {
            case 0:
                EventUploader.report(EventUploader.EventKey.首页);
                break;
            case 1:
                // On the assessment tab the fragment shown is refreshed only if it really is an
                // AssessmentFragment; the event is reported either way.
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof AssessmentFragment) {
                    ((AssessmentFragment) fragment).refreshOnMainThread();
                }
                EventUploader.report(EventUploader.EventKey.能力测评点击次数);
                break;
            case 2:
                EventUploader.report(EventUploader.EventKey.个人中心);
                break;
        }
    }

    private void updateTabState(View tabView, boolean isSelected) {
        if (tabView != null) {
            TextView textView = (TextView) tabView.findViewById(R.id.tv_tab);
            // A selected tab gets the accent color and only its selected icon; an unselected tab
            // gets dark grey and only its unselected icon, so exactly one icon is visible.
            textView.setTextColor(QsHelper.getInstance().getColor(isSelected ? R.color.colorAccent : R.color.color_dark_grey));
            tabView.findViewById(R.id.iv_tab_selected).setVisibility(isSelected ? View.VISIBLE : View.GONE);
            tabView.findViewById(R.id.iv_tab_unselected).setVisibility(isSelected ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Positive progress advances the splash countdown. Zero or less dismisses the dialog and drops
     * it, so later calls do nothing. Dismissing with state loss allowed also works after state is
     * saved. The countdown calls it from a work thread, so it runs on the main thread, after the
     * dialog's own show.
     */
    @ThreadPoint(ThreadType.MAIN)
    public void updateSplashProgress(int progress) {
        // progress is boxed with Conversions.intObject because join point arguments and closure
        // state are Object arrays.
        JoinPoint joinPoint = Factory.makeJP(splashProgressStaticPart, this, this, Conversions.intObject(progress));
        ThreadAspect.aspectOf().onMainExecutor(new SplashProgressClosure(new Object[]{this, Conversions.intObject(progress), joinPoint})
                .linkClosureAndJoinPoint(69648));
    }

    static final void showSplashProgress(TViewPagerMineFragment fragment, int progress, JoinPoint joinPoint) {
        if (fragment.splashDialog != null) {
            if (progress > 0) {
                fragment.splashDialog.onCountdownTick(progress);
            } else {
                fragment.splashDialog.dismissAllowingStateLoss();
                fragment.splashDialog = null;
            }
        }
    }

    @Subscribe public void onEvent(CourseEvents.CourseListLoaded event) {
        // The tabs are built on this event, not in initData, and only on the first one because of
        // pagersAdded.
        initViewPagerComponents();
    }

    @Subscribe public void onEvent(AuthEvents.MessageEvent event) {
        getPresenter().uploadDeviceInfo(event.message);
    }

    @Subscribe public void onEvent(AuthEvents.TokenEvent event) {
        if (event.type == DeepLinkEventType.TYPE_ABILITY) {
            // A TYPE_ABILITY token jumps to tab 1, the assessment page, without animation.
            getViewPager().setCurrentItem(1, false);
        }
    }

    @Subscribe public void onEvent(LoginEvents.LoginResult event) {
        if (event == null) return;
        if (event.type == LoginEvents.LoginType.TYPE_LOGOUT) {

        }
    }

    @Override public boolean isOpenEventBus() {
        return true;
    }

    /**
     * Because of type erasure the cast to T is not checked, so the throwable is thrown as it is
     * and callers need not declare checked exceptions; the return type only lets callers write
     * throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
