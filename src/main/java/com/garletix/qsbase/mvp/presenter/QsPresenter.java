/*
 * Keeps the view that a presenter works for between initPresenter and setDetach, and routes HTTP
 * API creation and string lookups through the shared QsHelper instance. The default request tag is
 * the simple class name, so requests made through createHttpRequest(api) carry the presenter's
 * class name as their tag.
 */
package com.garletix.qsbase.mvp.presenter;

import android.content.Context;

import com.garletix.qsbase.common.exception.QsException;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.QsIView;

/**
 * Presenter created by the framework for a view; attached with {@link #initPresenter} and
 * detached with {@link #setDetach()}.
 */
public class QsPresenter<V extends QsIView> {

    /**
     * Volatile, so a detach on one thread is seen by presenter code running on another.
     */
    private volatile V view;

    public void initPresenter(V view) {
        this.view = view;
    }

    public void setDetach() {
        this.view = null;
    }

    /**
     * The attached view, or null once detached.
     */
    public V getView() {
        return view;
    }

    public boolean isViewDetach() {
        return view == null;
    }

    public String initTag() {
        return getClass().getSimpleName();
    }

    public Context getContext() {
        // Read once into a local, so a detach between the null check and the call cannot cause a
        // NullPointerException.
        V v = view;
        return v == null ? null : v.getContext();
    }

    /**
     * An API proxy whose request tag is {@link #initTag()}.
     */
    public <T> T createHttpRequest(Class<T> api) {
        return createHttpRequest(api, initTag());
    }

    public <T> T createHttpRequest(Class<T> api, String requestTag) {
        return QsHelper.getInstance().getHttpHelper().create(api, requestTag);
    }

    /**
     * Receives the failure of any ThreadPoint body of this presenter, on the thread it ran on.
     */
    public void methodError(QsException e) {
        L.e(initTag(), "methodError: " + e.getMessage());
    }

    protected String getString(int resId) {
        return QsHelper.getInstance().getString(resId);
    }
}
