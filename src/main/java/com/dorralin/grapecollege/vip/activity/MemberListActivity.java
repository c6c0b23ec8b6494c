/*
 * Shows a screen with a back-button action bar titled with the dredge_member string, holding
 * MemberListViewPagerFragment; back closes it.
 */
package com.dorralin.grapecollege.vip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.vip.fragment.MemberListViewPagerFragment;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.QsABActivity;

public class  MemberListActivity extends QsABActivity {

	@Override
	public int actionbarLayoutId() {
		return R.layout.actionbar_title_back;
	}

	@Bind(R.id.tv_title) TextView titleView;

	@Override
	public int layoutId() {
		// Returns the base class's default content layout, which commitFragment() then fills.
		return super.layoutId();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		titleView.setText(getResources().getString(R.string.dredge_member));
		commitFragment(MemberListViewPagerFragment.newInstance());
	}


	@OnClick({R.id.ll_back}) public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_back:
				activityFinish();
				break;
		}
	}
}
