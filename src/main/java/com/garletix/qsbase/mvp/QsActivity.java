/*
 * Base activity whose onCreate runs a fixed sequence: create the presenter, set the content, bind
 * views to the decor view, register on EventBus if asked, and then call initData. View-state and
 * progress-dialog calls go to its own QsViewHelper, which runs them on the main thread, so
 * presenters may call them from any thread. The fragment helpers either swap or stack fragments in
 * the default container that layoutId() provides.
 */
package com.garletix.qsbase.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletix.qsbase.R;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Base activity: creates the presenter P from its generic argument, sets the content built from
 * {@link #layoutId()}, binds the views and calls {@link #initData(Bundle)}.
 */
public abstract class QsActivity<P extends QsPresenter> extends FragmentActivity implements QsIView {

    /**
     * Holds this activity's view-state container and progress dialog; each activity owns its own
     * helper.
     */
    private final QsViewHelper viewHelper = new QsViewHelper();
    private P presenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before any content callback, such as onContentChanged in
        // QsViewPagerActivity or initData, can ask for it.
        getPresenter();
        // setContentView triggers onContentChanged, where QsViewPagerActivity finds its pager and
        // pages, before any view binding.
        setContentView(createContentView(getLayoutInflater()));
        // Binding against the decor view reaches both the action bar and the body views.
        QsHelper.getInstance().getViewBindHelper().bind(this, getWindow().getDecorView());
        // The isRegistered check keeps a second register call from failing.
        if (isOpenEventBus() && !EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // initData runs last, so bound views, the presenter and the EventBus subscription all
        // exist inside it.
        initData(savedInstanceState);
    }

    /**
     * The whole content view; QsABActivity puts its action bar above it.
     */
    View createContentView(LayoutInflater inflater) {
        return createBodyView(inflater, null);
    }

    /**
     * layoutId() inside the view-state container, or alone when the view state is off.
     */
    View createBodyView(LayoutInflater inflater, ViewGroup parent) {
        // The body sits at the STATE_CONTENT child, and the container starts on loading until
        // showContentView is called.
        if (isOpenViewState()) return viewHelper.createViewState(inflater, parent, layoutId());
        return inflater.inflate(layoutId(), parent, false);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The activity is unregistered whether or not isOpenEventBus is true, because the check is
        // made only against EventBus itself.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (presenter != null) presenter.setDetach();
    }

    public P getPresenter() {
        // The presenter is made lazily, so whichever caller comes first creates it.
        if (presenter == null) presenter = QsViewHelper.createPresenter(this);
        return presenter;
    }

    @Override public String initTag() {
        return getClass().getSimpleName();
    }

    /**
     * Default content: one fragment container, the target of {@link #commitFragment(Fragment)}.
     */
    @Override public int layoutId() {
        return R.layout.qs_activity_content;
    }

    @Override public boolean isOpenEventBus() {
        return false;
    }

    /**
     * Off by default for activities: their content (mostly a fragment container) shows at once.
     */
    @Override public boolean isOpenViewState() {
        return false;
    }

    @Override public int currentViewState() {
        // With the view state off, as it is by default here, this always reports STATE_CONTENT.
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

    @Override public void activityFinish() {
        // Posted to the main thread because QsIView calls may come from any thread.
        QsViewHelper.runOnMain(new Runnable() {
            @Override public void run() {
                finish();
            }
        });
    }

    @Override public void intent2Activity(Class clazz) {
        intent2Activity(clazz, null);
    }

    @Override public void intent2Activity(Class clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // A null bundle starts the activity with no extras.
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override public Context getContext() {
        return this;
    }

    /**
     * Replaces the fragment in the default container (R.id.qs_fragment_container).
     */
    @Override public void commitFragment(Fragment fragment) {
        commitFragment(R.id.qs_fragment_container, fragment);
    }

    /**
     * Replaces the fragment in the given container; the tag is the fragment's simple class name.
     */
    public void commitFragment(int containerId, Fragment fragment) {
        // Committing with state loss does not throw after onSaveInstanceState, but such a change
        // may not survive a restore; two fragments of the same class share one tag.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Shows the fragment over the current one of the default container, on the back stack: the
     * current one is hidden, not destroyed, and shows again (onHiddenChanged) when back pops it.
     */
    public void commitBackStackFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = manager.beginTransaction();
        // Whatever fragment is in the default container now is the one hidden; if there is none,
        // the new fragment is simply added.
        Fragment current = manager.findFragmentById(R.id.qs_fragment_container);
        if (current != null) transaction.hide(current);
        // The tag doubles as the back-stack name, and popping the entry reverses both the add and
        // the hide.
        transaction.add(R.id.qs_fragment_container, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }
}
