/*
 * Hosts the school list: on startup it shows a new SchoolListFragment under a search-style action
 * bar.
 */
package com.dorralin.grapecollege.user;

import android.os.Bundle;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.user.fragment.SchoolListFragment;
import com.garletix.qsbase.mvp.QsABActivity;

/**
 * 选择学院
 */
public class ChooseSchoolActivity extends QsABActivity {
    @Override
    public void initData(Bundle savedInstanceState) {
        // Runs once during startup setup; the fragment list is all the screen shows.
        commitFragment(SchoolListFragment.newInstance());
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_searcher;
    }
}
