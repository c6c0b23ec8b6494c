/*
 * Hosts a two-page pager, with synchronized study at index 0 and gaokao at index 1, that the user
 * cannot swipe; pages change only through the tab taps and event bus events. Both child pages
 * share one HeaderScrollListener, so header scrolling in either page moves the action bar and
 * fades the tab group in or out. A tab tap moves to page 1 only when the user config holds a year,
 * major and region, and otherwise opens GaoKaoInfoActivity. Course-cancel and token events switch
 * pages directly.
 */
package com.dorralin.grapecollege.home.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.home.GaoKaoInfoActivity;
import com.dorralin.grapecollege.searcher.SearcherActivity;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.common.widget.viewpager.headerpager.HeaderViewPager;
import com.garletix.qsbase.mvp.fragment.QsViewPagerFragment;
import com.garletix.qsbase.mvp.model.QsModelPager;

import org.greenrobot.eventbus.Subscribe;

import app.config.UserConfig;
import app.event.AuthEvents;
import app.event.CourseEvents;
import app.home.presenter.GaoKaoPresenter;
import app.user.DeepLinkEventType;

public class MainFragment extends QsViewPagerFragment<GaoKaoPresenter> {
    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Bind(R.id.view_left) View viewLeft;
    @Bind(R.id.view_right) View viewRight;
    @Bind(R.id.ll_left) View llLeft;
    @Bind(R.id.ll_right) View llRight;
    @Bind(R.id.vg_actionbar) View actionbarGroup;
    @Bind(R.id.vg_tab) View tabGroup;
    /**
     * Starts true because the tabs start visible; animateTabAlpha compares against it so repeated
     * scroll callbacks in the same state do not restart the fade.
     */
    private boolean isTabVisible = true;
    /**
     * Created on first use in animateTabAlpha and reused after that.
     */
    private ValueAnimator alphaAnimator;

    public static Fragment newInstance() {
        return new MainFragment();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_main;
    }

    /**
     * One listener instance is shared by both pages, so whichever page scrolls drives the same
     * action bar; the array order fixes the page indices 0 and 1 used by onPageSelected, onClick
     * and the event handlers.
     */
    @Override
    public QsModelPager[] getModelPagers() {
        HeaderScrollListener scrollListener = new HeaderScrollListener();
        QsModelPager modelPager = new QsModelPager();
        SynchronizationFragment synchronizationFragment = new SynchronizationFragment();
        synchronizationFragment.setHeaderScrollListener(scrollListener);
        modelPager.fragment = synchronizationFragment;
        modelPager.title = getString(R.string.synchronization_study);
        modelPager.position = 0;

        QsModelPager modelPager2 = new QsModelPager();
        GaoKaoFragment gaoKaoFragment = new GaoKaoFragment();
        gaoKaoFragment.setHeaderScrollListener(scrollListener);
        modelPager2.fragment = gaoKaoFragment;
        modelPager2.title = getString(R.string.gaokao);
        return new QsModelPager[]{modelPager, modelPager2};
    }

    @Override
    public void initData(Bundle state) {
        super.initData(state);
        getViewPager().setCanScroll(false);
    }

    @Override
    public void onPageSelected(View itemView, View oldItemView, int position, int oldPosition) {
        super.onPageSelected(itemView, oldItemView, position, oldPosition);
        // The indicator under each tab is shown only while its page is selected, e.g. selecting
        // position 1 shows viewRight and hides viewLeft.
        viewLeft.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        viewRight.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    @OnClick({2131624229, 2131624231, 2131624074, 2131624228})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                intent2Activity(SearcherActivity.class);
                break;
            case R.id.ll_left:
                // The false flag switches without a scroll animation, and nothing happens if page
                // 0 is already showing.
                if (getViewPager().getCurrentItem() != 0) getViewPager().setCurrentItem(0, false);
                break;
            case R.id.ll_right:
                if (getViewPager().getCurrentItem() != 1) {
                    int necYear = UserConfig.getInstance().nceeYear;
                    String major = UserConfig.getInstance().major;
                    String region = UserConfig.getInstance().regionId;
                    // All three values are needed: for example a year of 0, or an empty major or
                    // region, logs the values and opens the info activity while the pager stays on
                    // its current page.
                    if (necYear == 0 || TextUtils.isEmpty(major) || TextUtils.isEmpty(region)) {
                        L.i(initTag(), "缺少高考的必要信息  neccYear=" + necYear + "  major=" + major + "  regionId=" + region);
                        intent2Activity(GaoKaoInfoActivity.class);
                    } else {
                        getViewPager().setCurrentItem(1, false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * translatedY is applied directly as the action bar offset; the tabs count as shown only when
     * it is exactly 0, so any offset such as -40 fades them out.
     */
    private class HeaderScrollListener implements HeaderViewPager.OnHeaderScrollListener {
        @Override
        public void onHeaderScroll(int translatedY) {
            actionbarGroup.setTranslationY(translatedY);
            animateTabAlpha(tabGroup, translatedY == 0);
        }
    }

    private void animateTabAlpha(final View view, boolean isShow) {
        if (isShow != isTabVisible) {
            isTabVisible = isShow;
            // Tabs become unclickable as soon as they start to fade out, so invisible tabs cannot
            // switch pages.
            llLeft.setClickable(isTabVisible);
            llRight.setClickable(isTabVisible);
            if (alphaAnimator == null) {
                alphaAnimator = ValueAnimator.ofFloat(1, 0).setDuration(500);
                alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        if (view != null) view.setAlpha(value);
                    }
                });
            }
            // The running fade is cancelled and restarted from a fixed endpoint, so showing always
            // runs alpha 0 to 1 and hiding 1 to 0 over 500 ms; reversing mid-fade jumps to the
            // start value first.
            if (alphaAnimator.isRunning()) alphaAnimator.cancel();
            alphaAnimator.setFloatValues(isTabVisible ? 0 : 1, isTabVisible ? 1 : 0);
            alphaAnimator.start();
        }
    }

    @Subscribe
    public void onEvent(CourseEvents.CourseCancel courseCancel) {
        getViewPager().setCurrentItem(1, false);
    }

    @Subscribe
    public void onEvent(AuthEvents.TokenEvent tokenEvent) {
        // Token events of any other type leave the current page unchanged.
        if (tokenEvent.type == DeepLinkEventType.TYPE_HOME_NECC) {
            getViewPager().setCurrentItem(1, false);
        } else if (tokenEvent.type == DeepLinkEventType.TYPE_HOME_SYNC) {
            getViewPager().setCurrentItem(0, false);
        }
    }
}
