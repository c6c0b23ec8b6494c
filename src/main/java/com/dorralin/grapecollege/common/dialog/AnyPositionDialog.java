/*
 * Dialog fragment that inflates a given menu layout and offsets it to where the user long-pressed.
 * createGestureDetector builds a detector whose long press creates the dialog, clamps the touch
 * point through setPosition, commits it and stores it as the view's tag. When the view is built,
 * the offsets become the translation of each direct child of the layout root. Any tap dismisses
 * the dialog, and taps on non-group views are also forwarded to the supplied listener.
 */
package com.dorralin.grapecollege.common.dialog;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

import app.util.CommonUtils;

/**
 * description:能指定出现位置的弹窗，多用于列表上下文菜单
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class AnyPositionDialog extends QsDialogFragment implements View.OnClickListener {
    private View.OnClickListener clickListener;
    private int                  layoutRes;
    private float                positionX;
    private float                positionY;

    public AnyPositionDialog(View.OnClickListener clickListener, int layoutRes) {
        this.layoutRes = layoutRes;
        this.clickListener = clickListener;
    }

    @Override protected void setAttribute(WindowManager.LayoutParams attributes) {
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override protected int getDialogTheme() {
        return R.style.GC_Dialog_AnyPosition;
    }

    // The root also gets this listener, so tapping empty space dismisses without calling
    // clickListener, because onClick ignores ViewGroups.
    @Override protected View getDialogView(LayoutInflater inflater, ViewGroup parent) {
        View contentView = inflater.inflate(layoutRes, null);
        contentView.setOnClickListener(this);
        bindViews(contentView);
        return contentView;
    }

    // Only direct children are shifted and wired, not deeper descendants; a non-group root is
    // shifted itself.
    private void bindViews(View targetView) {
        if (targetView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) targetView;
            for (int i = 0; i < parent.getChildCount(); i++) {
                applyTranslation(parent.getChildAt(i));
            }
        } else {
            applyTranslation(targetView);
        }
    }

    private void applyTranslation(View view) {
        view.setOnClickListener(this);
        view.setTranslationX(positionX);
        view.setTranslationY(positionY);
    }

    // Must run before the view is built, since applyTranslation reads the stored values then.
    // Clamp example: on a 1080 px wide screen maxX is 1080*2/3 = 720, so a press at x = 900
    // becomes 720. y is kept between 75dp from the top and 85dp above the bottom.
    public void setPosition(float x, float y) {
        int minX = CommonUtils.dpToPx(10.0F);
        int maxX = CommonUtils.getScreenWidth()*2/3;
        int minY = CommonUtils.dpToPx(75.0F);
        int maxY = CommonUtils.getScreenHeight() - CommonUtils.dpToPx(85.0F);

        if(x<minX) x = minX;
        else if(x>maxX) x = maxX;
        if(y<minY) y = minY;
        else if(y>maxY) y = maxY;

        positionX = x;
        positionY = y;
    }

    @Override public void onClick(View v) {
        dismissAllowingStateLoss();
        // Excludes group views, which here means the root background, so only real menu entries
        // reach the caller.
        if (clickListener != null && !(v instanceof ViewGroup)) {
            clickListener.onClick(v);
        }
    }

    public static GestureDetector createGestureDetector(final View.OnClickListener clickListener, final View view, final int layoutRes) {
        GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                L.i("MaterialListAdapterItem", "onLongPress:" + e.getRawX() + "  " + e.getRawY());
                AnyPositionDialog dialog = new AnyPositionDialog(clickListener, layoutRes);
                dialog.setPosition(e.getRawX(), e.getRawY());
                QsHelper.getInstance().commitDialogFragment(dialog);
                // Tagging the view with the dialog lets whoever holds the view reach the open
                // dialog later.
                view.setTag(dialog);
            }
        };
        return new GestureDetector(view.getContext(), onGestureListener);
    }
}
