/*
 * Keeps loading in the presenter: initData and onRefresh call requestListData with false, onLoad
 * calls it with true, and HasBuyItem binds each purchase record to a row. A tapped row opens the
 * record's course through CourseHelper with its id, video id and type.
 */
package com.dorralin.grapecollege.hasbuy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.fragment.BasePullRecyclerFragment;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

import app.course.playback.CourseHelper;
import app.response.CourseInfo;
import app.response.PurchaseRecord;
import hasbuy.presenter.HasBuyPresenter;

/**
 * The user's purchased courses, 10 a page; a row opens its course.
 */
public class HasBuyFragment extends BasePullRecyclerFragment<HasBuyPresenter, PurchaseRecord> {

    @Override public QsRecycleAdapterItem<PurchaseRecord> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int type) {
        return new HasBuyItem(inflater, parent);
    }

    @Override public void initData(Bundle savedInstanceState) {
        // The same call serves first load and refresh; only onLoad passes true.
        getPresenter().requestListData(false);
    }

    @Override public void onRefresh() {
        getPresenter().requestListData(false);
    }

    @Override public void onLoad() {
        getPresenter().requestListData(true);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Needs the record's course and that course's video to be non-null, since both are
        // dereferenced.
        CourseInfo course = getData().get(position).course;
        CourseHelper.openCourse(course.id, course.video.getVideoId(), course.type);
    }

    /**
     * Shows the course name and the purchase time string exactly as received, with no formatting.
     */
    static class HasBuyItem extends QsRecycleAdapterItem<PurchaseRecord> {
        @Bind(R.id.tv_course_name) TextView nameText;
        @Bind(R.id.tv_buy_time) TextView buyTimeText;

        HasBuyItem(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent);
        }

        @Override protected int itemViewLayoutId() {
            return R.layout.item_has_buy;
        }

        @Override protected void onBindItemData(PurchaseRecord data, int position, int count) {
            nameText.setText(data.course.name);
            buyTimeText.setText(data.courseBuyTime);
        }
    }
}
