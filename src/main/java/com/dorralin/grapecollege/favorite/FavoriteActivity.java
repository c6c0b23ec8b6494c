/*
 * Hosts FavoriteFragment under an action bar whose right side shows either an edit icon or a
 * cancel text. The fragment drives that choice through setActivityTitle, passing 0 while editing
 * and 1 while browsing. Back, edit-icon and edit-text clicks do not change the list directly. Each
 * posts a ChapterState event carrying the stored mode, and FavoriteFragment handles that event.
 */
package com.dorralin.grapecollege.favorite;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.favorite.fragment.FavoriteFragment;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.QsABActivity;

import app.event.ChapterEvents;

public class FavoriteActivity extends QsABActivity {
    @Bind(R.id.iv_edit)
    ImageView editIcon;
    @Bind(R.id.tv_edit)
    TextView editButton;
    /**
     * Last mode given to setActivityTitle; 0 shows the text button, 1 shows the icon, and it stays
     * 0 until the first call.
     */
    private int mode;
    @Bind(R.id.tv_title)
    TextView titleText;

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_title_edit;
    }

    @Override
    public void setActivityTitle(Object text, int actionbarMode) {
        super.setActivityTitle(text, actionbarMode);
        this.mode = actionbarMode;
        this.titleText.setText(text.toString());
        this.editButton.setText("取消");
        switch (actionbarMode) {
            case 0:
                setEditVisibility(View.GONE, View.VISIBLE);
                return;
            case 1:
                setEditVisibility(View.VISIBLE, View.GONE);
                return;
            default:
                return;
        }
    }

    private void setEditVisibility(int icVisibility, int textVisibility) {
        this.editIcon.setVisibility(icVisibility);
        this.editButton.setVisibility(textVisibility);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        commitFragment(FavoriteFragment.newInstance());
    }

    @OnClick({2131624077, 2131624078, 2131624079})
    public void onItemViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // In mode 0 back posts an event with the current mode instead of leaving, so the
                // fragment can end editing first. Only in other modes does back close the screen.
                if (this.mode == 0) {
                    postEditEvent(this.mode, false);
                    return;
                } else {
                    onBackPressed();
                    return;
                }
            // The text button is the only click that posts completed as true.
            case R.id.tv_edit:
                postEditEvent(this.mode, true);
                return;
            // The icon is visible only in mode 1, so this posts index 1, which FavoriteFragment
            // treats as entering edit mode.
            case R.id.iv_edit:
                postEditEvent(this.mode, false);
                return;
            default:
                return;
        }
    }

    private void postEditEvent(int index, boolean completed) {
        QsHelper.getInstance().eventPost(new ChapterEvents.ChapterState(index, completed, false));
    }
}
