/*
 * Contract shared by QsActivity and QsFragment. It covers the hooks their creation code asks for
 * (layoutId, initData, isOpenEventBus, isOpenViewState) and the commands a presenter can issue:
 * view states, the progress dialog, navigation and fragments. QsViewHelper.createPresenter passes
 * an instance of it to the presenter's initPresenter.
 */
package com.garletix.qsbase.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The view side of a presenter, implemented by QsActivity and QsFragment. Every method may be
 * called from any thread.
 */
public interface QsIView {

    String initTag();

    int layoutId();

    void initData(Bundle savedInstanceState);

    boolean isOpenEventBus();

    boolean isOpenViewState();

    /**
     * The shown child of the view-state container; 1 means the content.
     */
    int currentViewState();

    void showContentView();

    void showLoadingView();

    void showEmptyView();

    void showErrorView();

    void loading();

    void loading(String message);

    void loadingClose();

    void activityFinish();

    void intent2Activity(Class clazz);

    void intent2Activity(Class clazz, Bundle bundle);

    void commitFragment(Fragment fragment);

    Context getContext();
}
