/*
 * Lists explained questions in a pull-to-refresh list, loaded through the presenter with the
 * current ExamPointFilterRequest. Setting a filter, the first load and a refresh all request with
 * false as the second argument, while onLoad requests with true. A null filter skips the request.
 * Tapping a row opens its course by id, video id and type.
 */
package com.dorralin.grapecollege.qa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorralin.grapecollege.common.fragment.BasePullRecyclerFragment;
import com.garletix.qsbase.mvp.adapter.QsRecycleAdapterItem;

import app.course.playback.CourseHelper;

import app.explain.view.ExplainListItem;

import app.request.ExamPointFilterRequest;

import app.response.CourseQuestionResponse;

import sysafen.ExplainFragmentPresenter;

/**
 * 讲解
 */
public class ExplainFragment extends BasePullRecyclerFragment<ExplainFragmentPresenter, CourseQuestionResponse> {
    /**
     * Starts as an empty request, so initData can load even if setFilter was never called.
     */
    private ExamPointFilterRequest filter = new ExamPointFilterRequest();

    public void setFilter(ExamPointFilterRequest filter) {
        this.filter = filter;
        if (filter != null) {
            getPresenter().requestCoursesList(filter, false);
        }
    }

    @Override
    public void onRefresh() {
        if (filter != null) {
            getPresenter().requestCoursesList(filter, false);
        }
    }

    @Override
    public void onLoad() {
        if (filter != null) {
            getPresenter().requestCoursesList(filter, true);
        }
    }

    public static ExplainFragment newInstance() {
        return new ExplainFragment();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (filter != null) {
            getPresenter().requestCoursesList(filter, false);
        }
    }

    @Override
    public QsRecycleAdapterItem<CourseQuestionResponse> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int type) {
        return new ExplainListItem(inflater, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes getData() directly, and the row's course and its video must be present.
        CourseQuestionResponse mediaData = getData().get(position);
        CourseHelper.openCourse(mediaData.course.id, mediaData.course.video.getVideoId(), mediaData.course.type);
    }
}
