/*
 * Three-page welcome pager built from SplashListFragment pages. The begin button appears only
 * while the last page is selected. Tapping it switches to the main fragment and turns on
 * auto-login in AppConfig.
 */
package com.dorralin.grapecollege.home.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.home.hometext.TViewPagerMineFragment;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.fragment.QsViewPagerFragment;
import com.garletix.qsbase.mvp.model.QsModelPager;

import app.config.AppConfig;

public class SplashViewPagerFragment extends QsViewPagerFragment {
    @Bind(R.id.tv_main_beginn) TextView beginButton;


    @Override public int layoutId() {
        return R.layout.fragment_splash_viewpager;
    }

    public static SplashViewPagerFragment newInstance() {
        return new SplashViewPagerFragment();
    }

    @Override public void initData(Bundle savedInstanceState) {
        showContentView();
    }

    /**
     * The super call comes first so the base pager still does its own handling before the button
     * visibility is set.
     */
    @Override public void onPageSelected(View currentTab, View oldTab, int pageSelectedIndex, int oldPosition) {
        super.onPageSelected(currentTab, oldTab, pageSelectedIndex, oldPosition);
        // Index 2 is the third and last page built by getModelPagers. Adding or removing pages
        // means changing this number, or the button shows on the wrong page.
        if (pageSelectedIndex == 2) {
            beginButton.setVisibility(View.VISIBLE);
        } else {
            beginButton.setVisibility(View.GONE);
        }
    }

    @Override public QsModelPager[] getModelPagers() {
        L.i("viewpage","2");
        QsModelPager pager1 = new QsModelPager();
        // newInstance takes a 1-based image number, while position is 0-based, so page index 0
        // shows welcome_page_1.
        pager1.fragment = SplashListFragment.newInstance(1);
        pager1.position = 0;
        pager1.title = "1";
        QsModelPager pager2 = new QsModelPager();
        pager2.fragment = SplashListFragment.newInstance(2);
        pager2.position = 1;
        pager2.title = "2";
        QsModelPager pager3 = new QsModelPager();
        pager3.fragment = SplashListFragment.newInstance(3);
        pager3.position = 2;
        pager3.title = "3";
        return new QsModelPager[] {
                pager1, pager2, pager3
        };
    }

    @OnClick(R.id.tv_main_beginn) public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_beginn:
                // Switches to the main fragment first, then sets autoLogin to true and commits
                // AppConfig.
                commitFragment(TViewPagerMineFragment.newInstance());
                AppConfig.getInstance().autoLogin = true;
                AppConfig.getInstance().commit();
                break;
        }
    }
}
