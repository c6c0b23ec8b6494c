/*
 * Hosts HasBuyFragment under a title bar with a back button; declared without a presenter type, it
 * loads nothing itself.
 */
package com.dorralin.grapecollege.hasbuy;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.hasbuy.fragment.HasBuyFragment;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.QsABActivity;

/**
 * 已购课程
 */
public class HasBuyActivity extends QsABActivity {
    @Bind(R.id.tv_title) TextView titleView;

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_title_back;
    }

    @Override public void initData(Bundle savedInstanceState) {
        titleView.setText(getString(R.string.has_buy));
        // All list loading, paging and row clicks are handled by the fragment committed here.
        commitFragment(new HasBuyFragment());
    }

    /**
     * Back only finishes the screen; no result is returned.
     */
    @OnClick(R.id.ll_back) public void onClick(View view) {
        activityFinish();
    }
}
