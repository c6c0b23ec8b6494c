/*
 * Shows the result after a membership exchange. It builds the message from the agingDays and
 * vipProductLevelText extras, hides the renew text when there are no extras, and sends both back
 * paths to popAllActivityExceptMain(MemberCenterActivity.class).
 */
package com.dorralin.grapecollege.vip.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.vip.MemberCenterActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.QsABActivity;

public class PaySuccessActivity extends QsABActivity {

	@Bind(R.id.tv_title) TextView titleView;
	@Bind(R.id.iv_pay_success_textTime) TextView timeText;
	@Bind(R.id.iv_pay_success_textMore) TextView moreText;

	@Override
	public int actionbarLayoutId() {
		return R.layout.actionbar_title_back;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getInt yields 0 for a missing key, and a missing string prints as "null". For
			// example, 30 and "黄金" produce "恭喜您成功兑换\n30黄金会员".
			int agingDays = extras.getInt("agingDays");
			String vipProductLevelText = extras.getString("vipProductLevelText");
			timeText.setText("恭喜您成功兑换\n" + agingDays + "" + vipProductLevelText + "会员");
			moreText.setText("有效期为" + agingDays + "天享受更多服务可以点击立即续费");
		} else {
			// timeText keeps whatever text its layout gives it.
			moreText.setVisibility(View.GONE);
		}
		titleView.setText(getString(R.string.pay_success));
	}

	@Override
	public int layoutId() {
		return R.layout.activity_paysuccess;
	}

	@OnClick({R.id.ll_back, R.id.iv_pay_success_textMore}) public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_back:
				// Same call as onBackPressed, so the action-bar back and the system back end the
				// same way.
				QsHelper.getInstance().getScreenHelper().popAllActivityExceptMain(MemberCenterActivity.class);
				break;
			case R.id.iv_pay_success_textMore:
				activityFinish();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() is not called, so this helper call alone decides which screens
		// close.
		QsHelper.getInstance().getScreenHelper().popAllActivityExceptMain(MemberCenterActivity.class);
	}
}
