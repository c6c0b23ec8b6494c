/*
 * Holds the work that QsActivity and QsFragment share. createPresenter reflects on the view's
 * generic superclasses to pick and build a presenter. createViewState builds a ViewAnimator whose
 * children sit at the STATE_* indices, and later showViewState calls switch between them. loading
 * and loadingClose open and close one progress dialog, which is kept in a field. All state changes
 * run through runOnMain, so the viewAnimator and progressDialog fields are only touched on the
 * main thread.
 */
package com.garletix.qsbase.mvp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import com.garletix.qsbase.QsApplication;
import com.garletix.qsbase.R;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsProgressDialog;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Shared work of QsActivity and QsFragment: the presenter made from the view's generic argument,
 * the view-state container and the progress dialog. Every state change may be asked from any
 * thread; it runs on the main thread.
 */
public class QsViewHelper {

    /**
     * The STATE_* values are child indices, and they hold only because createViewState adds the
     * children in exactly this order.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_CONTENT = 1;
    public static final int STATE_EMPTY   = 2;
    public static final int STATE_ERROR   = 3;

    /**
     * Stays null until createViewState runs, so showViewState does nothing on a view that has no
     * container.
     */
    private ViewAnimator     viewAnimator;
    /**
     * The dialog currently shown, or null after loadingClose.
     */
    private QsProgressDialog progressDialog;

    /**
     * The presenter of the view: the first type argument assignable to QsPresenter found while
     * walking the generic superclasses up from the view's class, made with its no-arg constructor
     * and attached. A view declared without one gets a plain QsPresenter.
     */
    @SuppressWarnings("unchecked")
    public static <P extends QsPresenter> P createPresenter(QsIView view) {
        Class<?> presenterClass = QsPresenter.class;
        search:
        for (Class<?> clazz = view.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            Type type = clazz.getGenericSuperclass();
            // A raw superclass has no arguments, so the walk moves on to the next class up.
            if (!(type instanceof ParameterizedType)) continue;
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                // A parameterized argument such as Foo<Bar> is reduced to Foo; type variables like
                // P are not Classes and are skipped below.
                if (argument instanceof ParameterizedType) argument = ((ParameterizedType) argument).getRawType();
                if (argument instanceof Class && QsPresenter.class.isAssignableFrom((Class<?>) argument)) {
                    presenterClass = (Class<?>) argument;
                    // The first match wins, so the type argument nearest the concrete class
                    // decides.
                    break search;
                }
            }
        }
        try {
            Constructor<?> constructor = presenterClass.getDeclaredConstructor();
            // setAccessible lets private no-arg constructors work; a missing constructor or any
            // other failure surfaces as the IllegalStateException below.
            constructor.setAccessible(true);
            QsPresenter presenter = (QsPresenter) constructor.newInstance();
            // The presenter is bound to the view before the caller gets it.
            presenter.initPresenter(view);
            return (P) presenter;
        } catch (Exception e) {
            throw new IllegalStateException("cannot create presenter " + presenterClass.getName(), e);
        }
    }

    /**
     * Runs at once on the main thread, else posts there.
     */
    public static void runOnMain(Runnable runnable) {
        QsHelper.getInstance().getThreadHelper().runOnMain(runnable);
    }

    /**
     * Builds the view-state container: loading, content (layoutId), empty and error, at the
     * STATE_* indices, showing loading.
     */
    public View createViewState(LayoutInflater inflater, ViewGroup parent, int layoutId) {
        QsApplication application = QsHelper.getInstance().getApplication();
        // Inflated against parent only for layout params; the caller attaches the result.
        ViewAnimator animator = (ViewAnimator) inflater.inflate(R.layout.qs_view_state, parent, false);
        // Add order fixes the indices: loading 0, content 1, empty 2, error 3; the three
        // non-content layouts come from the application.
        animator.addView(inflater.inflate(application.loadingLayoutId(), animator, false));
        animator.addView(inflater.inflate(layoutId, animator, false));
        animator.addView(inflater.inflate(application.emptyLayoutId(), animator, false));
        animator.addView(inflater.inflate(application.errorLayoutId(), animator, false));
        animator.setDisplayedChild(STATE_LOADING);
        // A later call replaces the tracked container, so state calls act on the newest one.
        viewAnimator = animator;
        return animator;
    }

    /**
     * The shown state; STATE_CONTENT when there is no container, STATE_LOADING before it is built.
     */
    public int currentViewState(boolean openViewState) {
        if (!openViewState) return STATE_CONTENT;
        // Before the container is built the helper reports loading, which is the state the
        // container starts in.
        return viewAnimator == null ? STATE_LOADING : viewAnimator.getDisplayedChild();
    }

    public void showViewState(final int state) {
        runOnMain(new Runnable() {
            @Override public void run() {
                // Skipping an unchanged state avoids setting the same child again.
                if (viewAnimator != null && viewAnimator.getDisplayedChild() != state) {
                    viewAnimator.setDisplayedChild(state);
                }
            }
        });
    }

    /**
     * Shows the application's common progress dialog with the message (null keeps the dialog's own).
     */
    public void loading(final String message) {
        runOnMain(new Runnable() {
            @Override public void run() {
                // No fragment manager: never shown, or already dismissed (e.g. by the user).
                if (progressDialog == null || progressDialog.getFragmentManager() == null) {
                    // Each new showing takes the application's common dialog and is committed
                    // through QsHelper.
                    progressDialog = QsHelper.getInstance().getApplication().getCommonProgressDialog();
                    progressDialog.setMessage(message);
                    QsHelper.getInstance().commitDialogFragment(progressDialog);
                } else {
                    // A dialog that is already shown only gets its message changed, so repeated
                    // loading calls never stack a second dialog.
                    progressDialog.setMessage(message);
                }
            }
        });
    }

    public void loadingClose() {
        runOnMain(new Runnable() {
            @Override public void run() {
                // A dialog that has already been dismissed has no fragment manager, so it is not
                // dismissed twice.
                if (progressDialog != null && progressDialog.getFragmentManager() != null) {
                    progressDialog.dismissAllowingStateLoss();
                }
                // The field is cleared in every case, so the next loading always shows a dialog
                // again.
                progressDialog = null;
            }
        });
    }
}
