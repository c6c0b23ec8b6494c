/*
 * Order list screen: initData sets the action-bar title from a string resource and commits
 * MyOrderListFragment as the content, and a tap on the back area finishes the activity.
 */
package com.dorralin.grapecollege.order;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.order.fragment.MyOrderListFragment;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.QsABActivity;

/**
 * 我的订单
 */
public class OrderActivity extends QsABActivity {
    /**
     * Both views come from the actionbar_title_back layout and must be bound before initData,
     * which sets the title without a null check.
     */
    @Bind(R.id.ll_back) LinearLayout backLayout;
    @Bind(R.id.tv_title) TextView titleView;


    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_title_back;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setText(getString(R.string.my_order));
        commitFragment(MyOrderListFragment.newInstance());
    }

    @OnClick({R.id.ll_back}) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                activityFinish();
                break;
        }
    }
}
