/*
 * Top-anchored dialog that lists either chapters, given through setChapters, or textbook volumes,
 * given through setVolumes, as rows of tappable labels. setTitle and one of those setters must run
 * before the view is built, because buildContent reads the fields at that point. Chapters go two
 * per row and are marked selected by the id at the given position. Volumes go three per row, with
 * the user's province as a subtitle and selection taken from UserConfig's textbookVolumeId.
 * Chapters are checked first, so if both lists are set, chapter mode is used.
 */
package com.dorralin.grapecollege.common.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

import app.config.UserConfig;
import app.response.SortableItem;
import app.response.TextbookResult;

import java.util.List;

/**
 * description:选择章节或册的对话框
 */
public class ChapterChooseDialog extends QsDialogFragment {
    private List<TextbookResult.TextbookVolume> volumes;
    private CharSequence                        title;
    private List<SortableItem>                  chapters;
    private String                              selectedId;
    private View.OnClickListener                clickListener;

    @Override protected int getDialogTheme() {
        return R.style.GC_Dialog_TopBottom;
    }

    @Override protected void setAttribute(WindowManager.LayoutParams attributes) {
        attributes.gravity = Gravity.TOP;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override protected View getDialogView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.dialog_material_sort, parent);
        buildContent(view);
        // Binding runs after the content is built so the @OnClick handler gets attached to
        // iv_close.
        QsHelper.getInstance().getViewBindHelper().bind(this, view);
        return view;
    }

    public void buildContent(View view) {
        LinearLayout llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvChildTitle = (TextView) view.findViewById(R.id.tv_child_title);
        // This area dismisses without notifying clickListener.
        view.findViewById(R.id.view_click).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        tvTitle.setText(title);
        if (chapters != null) {
            L.i(initTag(), "打开高考页面选择章节对话框  size:" + chapters.size());
            tvChildTitle.setVisibility(View.GONE);
            // A row is emitted at each odd index from items i-1 and i; a trailing even index, left
            // by an odd-sized list, gets a row of its own. Size 5 gives rows (0,1), (2,3), (4).
            // The center cell is set to GONE so the two labels spread to left and right.
            for (int i = 0, size = chapters.size(); i < size; i++) {
                if (i % 2 == 1) {
                    SortableItem item1 = chapters.get(i - 1);
                    SortableItem item2 = chapters.get(i);
                    View view1 = createItemView(item1.name, item1.id, null, null, item2.name, item2.id);
                    view1.findViewById(R.id.tv_center).setVisibility(View.GONE);
                    llContent.addView(view1);
                } else if (i == chapters.size() - 1) {
                    SortableItem item1 = chapters.get(i);
                    View view1 = createItemView(item1.name, item1.id, null, null, null, null);
                    view1.findViewById(R.id.tv_center).setVisibility(View.GONE);
                    llContent.addView(view1);
                }
            }

        } else if (volumes != null) {
            L.i(initTag(), "打开同步页面选择册对话框  size:" + volumes.size());
            tvChildTitle.setVisibility(View.VISIBLE);
            tvChildTitle.setText(UserConfig.getInstance().province);
            // A full row is emitted at every index where i%3 == 2, and the final index flushes any
            // remainder. Size 5 gives (0,1,2) then (3,4) at i = 4. Size 4 gives (0,1,2) then (3)
            // at i = 3.
            for (int i = 0, size = volumes.size(); i < size; i++) {
                if (i % 3 == 2) {
                    TextbookResult.TextbookVolume volume0 = volumes.get(i - 2);
                    TextbookResult.TextbookVolume volume1 = volumes.get(i - 1);
                    TextbookResult.TextbookVolume volume2 = volumes.get(i);
                    View itemView = createItemView(volume0.name, volume0.id, volume1.name, volume1.id, volume2.name, volume2.id);
                    llContent.addView(itemView);
                } else if (i == volumes.size() - 1) {
                    View itemView = null;
                    if (i % 3 == 0) {
                        TextbookResult.TextbookVolume volume0 = volumes.get(i);
                        itemView = createItemView(volume0.name, volume0.id, null, null, null, null);
                    } else if (i % 3 == 1) {
                        TextbookResult.TextbookVolume volume0 = volumes.get(i - 1);
                        TextbookResult.TextbookVolume volume1 = volumes.get(i);
                        itemView = createItemView(volume0.name, volume0.id, volume1.name, volume1.id, null, null);
                    }
                    if (itemView != null) llContent.addView(itemView);
                }
            }
        }
    }

    /**
     * The left cell is always bound. Center and right are bound only when both text and id are
     * non-empty, and otherwise become INVISIBLE so the column spacing stays the same.
     */
    private View createItemView(String text0, String id0, String text1, String id1, String text2, String id2) {
        View rootView = View.inflate(getContext(), R.layout.item_choose_chapter_dialog, null);
        TextView tvLeft = (TextView) rootView.findViewById(R.id.tv_left);
        TextView tvCenter = (TextView) rootView.findViewById(R.id.tv_center);
        TextView tvRight = (TextView) rootView.findViewById(R.id.tv_right);
        bindItemText(tvLeft, text0, id0);
        if (!TextUtils.isEmpty(text1) && !TextUtils.isEmpty(id1)) {
            tvCenter.setVisibility(View.VISIBLE);
            bindItemText(tvCenter, text1, id1);
        } else {
            tvCenter.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(text2) && !TextUtils.isEmpty(id2)) {
            tvRight.setVisibility(View.VISIBLE);
            bindItemText(tvRight, text2, id2);
        } else {
            tvRight.setVisibility(View.INVISIBLE);
        }
        return rootView;
    }

    private void bindItemText(TextView view, String text, String tag) {
        view.setText(text);
        view.setTag(tag);
        boolean isSelect = false;
        // The tag is dereferenced here, so every id passed in must be non-null. Center and right
        // cells arrive here only with non-empty ids.
        if (volumes != null && tag.equals(UserConfig.getInstance().textbookVolumeId)) {
            isSelect = true;
        } else if (chapters != null && tag.equals(selectedId)) {
            isSelect = true;
        }
        view.setSelected(isSelect);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The listener runs before dismissal and can read the chosen id from v.getTag().
                if (clickListener != null) clickListener.onClick(v);
                dismissAllowingStateLoss();
            }
        });
    }

    @OnClick(R.id.iv_close) public void onCloseClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * chapters must be non-null and position non-negative. A position at or beyond the size leaves
     * selectedId unchanged, null on a fresh dialog, so no chapter shows as selected.
     */
    public void setChapters(List<SortableItem> chapters, int position, View.OnClickListener clickListener) {
        this.chapters = chapters;
        this.clickListener = clickListener;
        if (position < chapters.size()) {
            this.selectedId = chapters.get(position).id;
        }
    }

    /**
     * The argument order is the reverse of setChapters.
     */
    public void setVolumes(View.OnClickListener clickListener, List<TextbookResult.TextbookVolume> volumes) {
        this.volumes = volumes;
        this.clickListener = clickListener;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }
}
