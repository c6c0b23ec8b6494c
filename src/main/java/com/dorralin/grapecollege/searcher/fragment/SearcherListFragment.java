/*
 * Lists course results for one search keyword, read from the fragment arguments and loaded by the
 * presenter. A first load or a pull-to-refresh calls loadResults with false, and loading more
 * calls it with true. updateKeyWord lets the activity retarget the same fragment to a new keyword.
 */
package com.dorralin.grapecollege.searcher.fragment;

import android.os.Bundle;

import com.dorralin.grapecollege.common.fragment.BasePullListFragment;
import com.garletix.qsbase.mvp.adapter.QsListAdapterItem;

import app.search.presenter.SearchRecordHelper;

import app.response.CourseInfo;

import list.item.CourseListItem;

public class SearcherListFragment extends BasePullListFragment<SearchRecordHelper, CourseInfo> {
    private String keyWord;

    public static SearcherListFragment newInstance(Bundle bundle) {
        SearcherListFragment instance = new SearcherListFragment();
        // A null bundle is swapped for an empty one, so getArguments in initData never returns
        // null. The keyword is then null.
        instance.setArguments(bundle == null ? new Bundle() : bundle);
        return instance;
    }

    @Override public QsListAdapterItem<CourseInfo> getListAdapterItem(int type) {
        return new CourseListItem();
    }

    @Override public void initData(Bundle savedInstanceState) {
        getListView().setDividerHeight(0);
        keyWord = getArguments().getString("search_key_word");
        getPresenter().loadResults(keyWord, false);
    }

    @Override public void onRefresh() {
        getPresenter().loadResults(keyWord, false);
    }

    @Override public void onLoad() {
        getPresenter().loadResults(keyWord, true);
    }

    public void updateKeyWord(String newWord) {
        // The new keyword is stored before startRefreshing, so a reload through onRefresh queries
        // the new word.
        keyWord = newWord;
        startRefreshing();
    }

}
