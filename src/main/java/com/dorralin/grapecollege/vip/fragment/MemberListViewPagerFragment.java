/*
 * Builds a two-page pager. The gold page at position 0 gets STATE_FIRST and the silver page at
 * position 1 gets STATE_SECOND. Two TextView tabs stand in for a tab bar: onPageSelected restyles
 * them for the current page and onTabClick moves the pager.
 */
package com.dorralin.grapecollege.vip.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.fragment.QsViewPagerFragment;
import com.garletix.qsbase.mvp.model.QsModelPager;

import app.member.constants.MemberConstants;

/**
 * 根据请求的黄金和白银VIP数据填写进
 * ViewPage
 */
public class MemberListViewPagerFragment extends QsViewPagerFragment {

	public static MemberListViewPagerFragment newInstance() {
		return new MemberListViewPagerFragment();
	}

	@Bind(R.id.tv_member_left)  TextView leftTab;
	@Bind(R.id.tv_member_right) TextView rightTab;

	@Override
	public int layoutId() {
		return R.layout.fragment_memberlist_viewpager;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Called after super.initData so the pager is set up before the content view is shown.
		showContentView();
	}

	@Override
	public QsModelPager[] getModelPagers() {
		QsModelPager goldPager = new QsModelPager();
		// Positions 0 and 1 must match the indexes that onPageSelected and onTabClick compare
		// against.
		goldPager.fragment = MemberListFragment.newInstance(MemberConstants.STATE_FIRST);
		goldPager.title = getString(R.string.gold_vip);
		goldPager.position = 0;
		QsModelPager silverPager = new QsModelPager();
		silverPager.fragment = MemberListFragment.newInstance(MemberConstants.STATE_SECOND);
		silverPager.title = getString(R.string.silver_vip);
		silverPager.position = 1;
		return new QsModelPager[]{
				goldPager,
				silverPager,
		};
	}

	@Override
	public void onPageSelected(View pager, View lastPager, int position, int lastPosition) {
		super.onPageSelected(pager, lastPager, position, lastPosition);
		// The selected tab gets the accent background with white text, the other a white
		// background with dark grey text. For example, position 1 makes the left tab white and
		// dark grey and the right tab accent and white.
		leftTab.setBackgroundColor(position == 0 ? getResources().getColor(R.color.colorAccentPress)
				: getResources().getColor(R.color.color_white));
		rightTab.setBackgroundColor(position == 1 ? getResources().getColor(R.color.colorAccentPress)
				: getResources().getColor(R.color.color_white));
		leftTab.setTextColor(position == 0 ? getResources().getColor(R.color.color_white)
				: getResources().getColor(R.color.color_dark_grey));
		rightTab.setTextColor(position == 1 ? getResources().getColor(R.color.color_white)
				: getResources().getColor(R.color.color_dark_grey));
	}

	@OnClick({R.id.tv_member_left, R.id.tv_member_right}) public void onTabClick(View view) {
		switch (view.getId()) {
			case R.id.tv_member_left:
				// The check skips a redundant set when the tab's page is already showing; false
				// jumps to the page without a scroll animation.
				if (getViewPager().getCurrentItem() != 0) getViewPager().setCurrentItem(0, false);
				break;
			case R.id.tv_member_right:
				if (getViewPager().getCurrentItem() != 1) getViewPager().setCurrentItem(1, false);
				break;
		}
	}

}
