/*
 * Shows the browsing-history screen: it commits IxlaVikFragment under a custom action bar with a
 * title, an edit icon and a text button. The fragment drives the action bar through
 * setActivityTitle. The mode it passes (2 while editing, 5 otherwise) is stored and decides which
 * edit control is visible and what the back icon does. Taps on the action bar become
 * ChapterEvents.ChapterState posts carrying the current mode, which the fragment handles.
 */
package com.dorralin.grapecollege.ixlavik;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.ixlavik.fragment.IxlaVikFragment;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.QsABActivity;

import app.event.ChapterEvents;

/**
 * 浏览记录
 */

public class IxlaVikActivity extends QsABActivity {

    @Bind(R.id.tv_title)  TextView    titleText;
    @Bind(R.id.tv_edit)   TextView    editButton;
    @Bind(R.id.iv_edit)   ImageView   editIcon;

    private int mode;

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_title_edit;
    }

    @Override
    public void setActivityTitle(Object text, int mode) {
        super.setActivityTitle(text, mode);
        // Stored so onItemViewClick can tell whether the screen is in edit mode when back is
        // tapped.
        this.mode = mode;
        titleText.setText(text.toString());
        editButton.setText("取消");
        switch (mode) {
            case 2: // editing
                setEditViewsVisibility(View.GONE, View.VISIBLE);
                break;
            case 5: // not editing
                setEditViewsVisibility(View.VISIBLE, View.GONE);
            // Any other mode leaves the icon and text button visibility as it was.
            default:
                break;
        }
    }

    /**
     * The first argument sets the edit icon's visibility and the second sets the text button's.
     */
    private void setEditViewsVisibility(int iconVisibility, int textVisibility) {
        editIcon.setVisibility(iconVisibility);
        editButton.setVisibility(textVisibility);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        commitFragment(IxlaVikFragment.newInstance());
    }

    @OnClick({R.id.iv_back, R.id.tv_edit, R.id.iv_edit})
    public void onItemViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // backPress
                if (mode == 2) {
                    postIxlaVikEvent(mode, false);
                } else {
                    onBackPressed();
                }
                break;
            case R.id.tv_edit:
                // finish edit or cancel
                postIxlaVikEvent(mode, true);
                break;
            case R.id.iv_edit:
                // modify to edit
                postIxlaVikEvent(mode, false);
                break;
        }
    }

    /**
     * The third argument is always false here. IxlaVikFragment decides from the event whether to
     * switch edit mode.
     */
    private void postIxlaVikEvent(int state, boolean isEdit) {
        QsHelper.getInstance().eventPost(new ChapterEvents.ChapterState(state, isEdit, false));
    }
}
