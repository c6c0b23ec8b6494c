/*
 * Shows formulas grouped by category in an expandable list under a title bar with a back button;
 * initData fills the title and builds the adapter straight from the presenter, and tapping back
 * only finishes the screen.
 */
package com.dorralin.grapecollege.formula;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.QsABActivity;

import formulae.adapter.FormulaeExpandableAdapter;
import formulae.presenter.FormulaeProPresenter;

/**
 * 公式大全: the presenter's groups, each expanding to its items.
 */
public class FormulaeProActivity extends QsABActivity<FormulaeProPresenter> {
    @Bind(R.id.tv_title) TextView titleView;
    @Bind(R.id.elv_formulae) ExpandableListView listView;

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_title_back;
    }

    @Override public int layoutId() {
        return R.layout.activity_formulae_pro;
    }

    @Override public void initData(Bundle savedInstanceState) {
        titleView.setText(getString(R.string.formulae_pro));
        // Java evaluates arguments left to right, so initCategoryMap runs before getCategoryNames
        // is asked for the names.
        listView.setAdapter(new FormulaeExpandableAdapter(this, getPresenter().initCategoryMap(), getPresenter().getCategoryNames()));
    }

    @OnClick(R.id.ll_back) public void onClick(View view) {
        activityFinish();
    }
}
