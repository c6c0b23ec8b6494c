/*
 * Base fragment that builds its view (by default inside the view-state container) and then runs
 * onViewCreated in this order: bind views, register on EventBus if asked, onActionBar, initData.
 * With isDelayData, initData instead waits for setUserVisibleHint(true), using the saved state
 * kept from onViewCreated. The viewCreated and dataInitialised flags make initData run once per
 * view and reset on onDestroyView, and the presenter is detached and dropped in onDestroy.
 * Navigation and fragment helpers forward to the host activity.
 */
package com.garletix.qsbase.mvp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.QsABActivity;
import com.garletix.qsbase.mvp.QsActivity;
import com.garletix.qsbase.mvp.QsIView;
import com.garletix.qsbase.mvp.QsViewHelper;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Base fragment: the presenter P comes from the generic argument (made on first use, so it works
 * before the fragment is added), the view from {@link #layoutId()} (inside the view-state container
 * unless {@link #isOpenViewState()} is false). Once the view exists its views are bound, then
 * {@link #onActionBar()} and {@link #initData(Bundle)} run; with {@link #isDelayData()} initData
 * waits until the fragment is first visible to the user.
 */
public abstract class QsFragment<P extends QsPresenter> extends Fragment implements QsIView {

    private final QsViewHelper viewHelper = new QsViewHelper();
    private P       presenter;
    /**
     * True only between onViewCreated and onDestroyView; it gates the delayed initData and
     * onActionBar.
     */
    private boolean viewCreated;
    /**
     * Marks that initData has run for the current view, so it runs once per view.
     */
    private boolean dataInitialised;
    /**
     * The saved state from onViewCreated, kept for a delayed initData.
     */
    private Bundle  delayedState;

    public P getPresenter() {
        // The presenter is made lazily, so it can be used before the fragment is added.
        if (presenter == null) presenter = QsViewHelper.createPresenter(this);
        return presenter;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container may be null; it only supplies layout params.
        if (isOpenViewState()) return viewHelper.createViewState(inflater, container, layoutId());
        return inflater.inflate(layoutId(), container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        bindViews(view);
        if (isOpenEventBus() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        onActionBar();
        // Case trace: without isDelayData, initData runs now; as a pager page that is not shown,
        // the hint is false, so initData is deferred and the state is kept.
        if (!isDelayData() || getUserVisibleHint()) {
            dataInitialised = true;
            initData(savedInstanceState);
        } else {
            delayedState = savedInstanceState;
        }
    }

    /**
     * Binds the @Bind fields and @OnClick methods to the fragment's view; runs before onActionBar
     * and initData.
     */
    void bindViews(View view) {
        QsHelper.getInstance().getViewBindHelper().bind(this, view);
    }

    /**
     * Pagers may set the hint before the view exists; then nothing runs here, and onViewCreated
     * sees the hint as true and runs initData itself.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs at most once per view; later visibility changes do nothing.
        if (isVisibleToUser && viewCreated && !dataInitialised) {
            dataInitialised = true;
            initData(delayedState);
        }
    }

    /**
     * A fragment shown again from the back stack sets its host's action bar again.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Without a view, for example when the fragment is hidden before onViewCreated,
        // onActionBar is skipped.
        if (!hidden && viewCreated) onActionBar();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // Both flags are reset, so a view rebuilt later, such as after a back-stack replace, runs
        // initData again.
        dataInitialised = false;
        // The fragment is unregistered whether or not isOpenEventBus is true.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.setDetach();
            // Clearing the field makes getPresenter build a new presenter if it is called after
            // destroy.
            presenter = null;
        }
    }

    /**
     * Hook where the fragment sets its host's title; called when the view is created and when the
     * fragment shows again from the back stack.
     */
    public void onActionBar() {
    }

    /**
     * True: initData waits for the first time the fragment is visible to the user (pager pages).
     */
    public boolean isDelayData() {
        return false;
    }

    public void setActivityTitle(Object title) {
        // Type 0 is passed through unchanged to the host.
        setActivityTitle(title, 0);
    }

    /**
     * Forwards to the host activity's setActivityTitle (hosts with an action bar only).
     */
    public void setActivityTitle(Object title, int type) {
        FragmentActivity activity = getActivity();
        // Hosts that are not a QsABActivity ignore the title.
        if (activity instanceof QsABActivity) ((QsABActivity) activity).setActivityTitle(title, type);
    }

    @Override public String initTag() {
        return getClass().getSimpleName();
    }

    @Override public boolean isOpenEventBus() {
        return false;
    }

    @Override public boolean isOpenViewState() {
        // On by default here, unlike QsActivity, so the fragment's view starts on loading until
        // showContentView is called.
        return true;
    }

    @Override public int currentViewState() {
        // Before onCreateView this reports loading, because the helper has no container yet.
        return viewHelper.currentViewState(isOpenViewState());
    }

    @Override public void showContentView() {
        viewHelper.showViewState(QsViewHelper.STATE_CONTENT);
    }

    @Override public void showLoadingView() {
        viewHelper.showViewState(QsViewHelper.STATE_LOADING);
    }

    @Override public void showEmptyView() {
        viewHelper.showViewState(QsViewHelper.STATE_EMPTY);
    }

    @Override public void showErrorView() {
        viewHelper.showViewState(QsViewHelper.STATE_ERROR);
    }

    @Override public void loading() {
        loading(null);
    }

    @Override public void loading(String message) {
        viewHelper.loading(message);
    }

    @Override public void loadingClose() {
        viewHelper.loadingClose();
    }

    /**
     * Finishes the host activity.
     */
    @Override public void activityFinish() {
        QsViewHelper.runOnMain(new Runnable() {
            @Override public void run() {
                FragmentActivity activity = getActivity();
                // The fragment may be detached by the time the posted call runs, so a null
                // activity is skipped.
                if (activity != null) activity.finish();
            }
        });
    }

    @Override public void intent2Activity(Class clazz) {
        intent2Activity(clazz, null);
    }

    @Override public void intent2Activity(Class clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        // A null bundle starts the activity with no extras.
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Replaces the fragment of the host activity's default container.
     */
    @Override public void commitFragment(Fragment fragment) {
        ((QsActivity) getActivity()).commitFragment(fragment);
    }

    /**
     * Shows the fragment over this one in the host's default container, on the back stack.
     */
    public void commitBackStackFragment(Fragment fragment) {
        ((QsActivity) getActivity()).commitBackStackFragment(fragment);
    }

    /**
     * Puts the top and bottom layouts (0 = none) above and below the body, outside the view state.
     */
    static View wrapTopBottom(LayoutInflater inflater, View body, int topLayout, int bottomLayout) {
        // With neither layout, the body is returned unwrapped and keeps its own layout params.
        if (topLayout == 0 && bottomLayout == 0) return body;
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // attachToRoot true appends the top layout first, so it sits above the body.
        if (topLayout != 0) inflater.inflate(topLayout, root, true);
        // Height 0 with weight 1 lets the body take all the height the top and bottom layouts
        // leave.
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Appended last, so the bottom layout sits below the body.
        if (bottomLayout != 0) inflater.inflate(bottomLayout, root, true);
        return root;
    }
}
