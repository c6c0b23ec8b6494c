/*
 * Picks the activity's only fragment from the autoLogin flag: the splash pager when it is false,
 * otherwise the tabbed TViewPagerMineFragment.
 */
package com.dorralin.grapecollege.home.hometext;

import android.os.Bundle;

import app.config.AppConfig;
import com.dorralin.grapecollege.home.fragment.SplashViewPagerFragment;
import com.garletix.qsbase.mvp.QsActivity;

public class THomeActivity extends QsActivity {

    @Override public void initData(Bundle savedInstanceState) {
        if (!AppConfig.getInstance().autoLogin) {
            commitFragment(SplashViewPagerFragment.newInstance());
        } else {
            commitFragment(TViewPagerMineFragment.newInstance());
        }
    }
}
