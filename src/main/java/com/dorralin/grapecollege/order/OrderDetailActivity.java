/*
 * Order detail screen that passes the launching intent's extras on to OrderDetailFragment and
 * commits it as its only content, under a back-button action bar.
 */
package com.dorralin.grapecollege.order;

import android.content.Intent;
import android.os.Bundle;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.order.fragment.OrderDetailFragment;
import com.garletix.qsbase.mvp.QsABActivity;

/**
 * 订单详情
 */
public class OrderDetailActivity extends QsABActivity {
    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_title_back;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // getExtras returns null when the intent carries no extras, and that null is passed on to
        // newInstance.
        commitFragment(OrderDetailFragment.newInstance(intent.getExtras()));
    }
}
