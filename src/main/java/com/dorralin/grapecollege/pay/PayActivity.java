/*
 * Hosts the VIP payment screen. It shows a back-button action bar and puts in place a
 * VipPayFragment built from the launching intent's extras. Any title it is given is written into
 * the tv_title view.
 */
package com.dorralin.grapecollege.pay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.pay.fragment.VipPayFragment;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.QsABActivity;

/**
 * 支付Activity
 */
public class PayActivity extends QsABActivity {
    @Bind(R.id.tv_title) TextView titleView;

    @Override public void setActivityTitle(Object title, int type) {
        // String.valueOf turns a null title into the text "null".
        titleView.setText(String.valueOf(title));
    }

    @Override public void initData(Bundle savedInstanceState) {
        // With no extras the fragment gets no arguments, and its initData then skips the order
        // request.
        Fragment f = VipPayFragment.newInstance(getIntent().getExtras());
        commitFragment(f);
    }

    @OnClick(R.id.ll_back) public void onItemViewClick(View v) {
        onBackPressed();
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_title_back;
    }
}
