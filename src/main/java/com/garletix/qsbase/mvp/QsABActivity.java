/*
 * Puts an inflated action bar above the activity's body in a vertical LinearLayout and lets a
 * title be set on that bar. QsActivity.onCreate builds this view before binding views and before
 * initData, so actionBarView already exists by then. QsFragment.setActivityTitle forwards to
 * setActivityTitle here.
 */
package com.garletix.qsbase.mvp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletix.qsbase.R;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

/**
 * Activity with an action bar: {@link #actionbarLayoutId()} above the content of QsActivity. The
 * views of the bar are bound with the activity like the rest of the content.
 */
public abstract class QsABActivity<P extends QsPresenter> extends QsActivity<P> {

    private View actionBarView;

    /**
     * Layout of the action bar; 0 for none.
     */
    public abstract int actionbarLayoutId();

    @Override View createContentView(LayoutInflater inflater) {
        // With no bar layout, actionBarView stays null and setActivityTitle then does nothing.
        if (actionbarLayoutId() == 0) return super.createContentView(inflater);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bar is inflated against root so it gets LinearLayout params, but it is added by hand
        // as the first child.
        actionBarView = inflater.inflate(actionbarLayoutId(), root, false);
        root.addView(actionBarView);
        View body = createBodyView(inflater, root);
        // Height 0 with weight 1 makes the body take all the height the bar leaves.
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /**
     * Sets the title on the TextView R.id.tv_title of the action bar, if it has one; subclasses
     * read the type as a mode of their action bar.
     */
    public void setActivityTitle(Object title, int type) {
        View view = actionBarView == null ? null : actionBarView.findViewById(R.id.tv_title);
        if (view instanceof TextView) ((TextView) view).setText(String.valueOf(title));
    }
}
