/*
 * Hosts the offline course fragment under an action bar with a title, an edit text and an edit
 * image, and turns clicks on them into ChapterState events posted on the event bus.
 * setActivityTitle stores the mode passed by the caller, and that mode decides which edit control
 * is visible and what back does.
 */
package com.dorralin.grapecollege.course;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.course.fragment.OffLineCouseFragment;
import app.event.ChapterEvents;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.QsABActivity;

public class CourseDownLoadActivity extends QsABActivity {
    @Bind(R.id.tv_title) TextView titleView;
    @Bind(R.id.tv_edit) TextView editView;
    @Bind(R.id.iv_edit) ImageView editImage;

    int editMode;
    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_title_edit;
    }

    /**
     * Modes 11 and 44 show the cancel text and hide the image, while 22 and 88 do the reverse. Any
     * other mode keeps the current visibility but is still stored.
     */
    @Override public void setActivityTitle(Object title, int type) {
        super.setActivityTitle(title, type);
        this.editMode = type;
        titleView.setText(title.toString());
        editView.setText("取消");
        switch (type) {
            case 11:
            case 44:
                setEditVisibility(View.GONE, View.VISIBLE);
                break;
            case 22:
            case 88:
                setEditVisibility(View.VISIBLE, View.GONE);
                break;
            default:
                break;
        }
    }

    private void setEditVisibility(int imageVisibility, int edtiVisibility) {
        editImage.setVisibility(imageVisibility);
        editView.setVisibility(edtiVisibility);
    }

    @Override public void initData(Bundle savedInstanceState) {
        commitFragment(OffLineCouseFragment.newInstance());
    }

    @OnClick({R.id.iv_back, R.id.tv_edit, R.id.iv_edit})
    public void onItemViewClick(View view){
        switch (view.getId()) {
            case R.id.iv_back:
                // In modes 44 and 11, back posts a non-delete edit event instead of leaving the
                // screen.
                if (editMode == 44 || editMode == 11) {
                    postEditEvent(editMode, false);
                } else {
                    onBackPressed();
                }
                break;
            case R.id.tv_edit:
                // The text posts with isDelete true and the image with false, both carrying the
                // current mode.
                postEditEvent(editMode, true);
                break;
            case R.id.iv_edit:
                postEditEvent(editMode, false);
                break;
        }
    }

    private void postEditEvent(int editMode, boolean isDelete) {
        QsHelper.getInstance().eventPost(new ChapterEvents.ChapterState(editMode, isDelete, false));
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // In mode 22, leaving also posts ChapterCancel after the default back handling.
        if (editMode == 22) {
            QsHelper.getInstance().eventPost(new ChapterEvents.ChapterCancel());
        }
    }

}
