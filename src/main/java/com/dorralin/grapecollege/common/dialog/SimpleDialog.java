/*
 * Builds a reusable centred dialog with an optional title, message and up to three buttons. The
 * Builder gathers a TextInfo for each part, filling defaults for size and colour. show() copies
 * those into a new SimpleDialog and commits it through QsHelper. When the view is built, initViews
 * hides parts with empty text. It then counts the buttons that were set and picks corner
 * backgrounds and divider lines to match. Tapping a button reports its itemId to the listener and
 * then dismisses the dialog.
 */
package com.dorralin.grapecollege.common.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

/**
 * 通用Dialog
 */
public class SimpleDialog extends QsDialogFragment {
    /**
     * These fields are filled only by Builder.show() before the commit and are read once, in
     * initViews. A null entry means that part was not set.
     */
    private TextInfo positiveInfo;
    private TextInfo neutralInfo;
    private TextInfo negativeInfo;
    private TextInfo titleInfo;
    private TextInfo messageInfo;
    private ItemClickListener listener;

    public static Builder builder() {
        return new Builder();
    }

    @Override protected int getDialogTheme() {
        return R.style.GC_Dialog_Simple;
    }

    @Override protected void setAttribute(WindowManager.LayoutParams attributes) {
        attributes.gravity = Gravity.CENTER;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override protected View getDialogView(LayoutInflater inflater, ViewGroup parent) {
        // With a non-null parent, inflate attaches the layout and returns the parent, so initViews
        // searches for views from there.
        View dialogView = inflater.inflate(R.layout.dialog_simple, parent);
        initViews(dialogView);
        return dialogView;
    }


    private void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private void setButtonInfos(TextInfo positiveInfo, TextInfo negativeInfo, TextInfo neutralInfo) {
        this.positiveInfo = positiveInfo;
        this.negativeInfo = negativeInfo;
        this.neutralInfo = neutralInfo;
    }

    private void setMessageInfo(TextInfo messageInfo) {
        this.messageInfo = messageInfo;
    }

    private void setTitleInfo(TextInfo titleInfo) {
        this.titleInfo = titleInfo;
    }

    private void initViews(View mDialogView) {
        final TextView tv_dialog_title = (TextView) mDialogView.findViewById(R.id.tv_title);
        final TextView tv_dialog_msg = (TextView) mDialogView.findViewById(R.id.tv_message);
        final TextView tv_dialog_positive = (TextView) mDialogView.findViewById(R.id.tv_positive);
        final TextView tv_dialog_neutral = (TextView) mDialogView.findViewById(R.id.tv_neutral);
        final TextView tv_dialog_negative = (TextView) mDialogView.findViewById(R.id.tv_negative);
        View       ll_dialog_button = mDialogView.findViewById(R.id.ll_button);
        View       view_line        = mDialogView.findViewById(R.id.view_line);

        View line_left  = mDialogView.findViewById(R.id.line_left);
        View line_right = mDialogView.findViewById(R.id.line_right);

        // Text is bound before backgrounds on purpose. bindText hides a view whose text is empty,
        // but bindBackground makes any non-null button visible again. So the visible buttons
        // always match countButtons.
        bindText(tv_dialog_title, titleInfo, false);
        bindText(tv_dialog_msg, messageInfo, false);
        bindText(tv_dialog_positive, positiveInfo, true);
        bindText(tv_dialog_neutral, neutralInfo, true);
        bindText(tv_dialog_negative, negativeInfo, true);

        // The count is of non-null TextInfos, not of buttons with non-empty text.
        if (countButtons() == 0) {
            // 没有按钮时，隐藏按钮区域和分割线

            ll_dialog_button.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        } else if (countButtons() == 1) {
            // With a single button there is nothing to separate, so both vertical lines go.
            // Whichever button is set gets the fully bottom-rounded background; the null ones are
            // hidden by bindBackground.
            line_left.setVisibility(View.GONE);
            line_right.setVisibility(View.GONE);

            bindBackground(tv_dialog_positive, positiveInfo, R.drawable.selector_rect_white_gray_bottom_10radius);
            bindBackground(tv_dialog_neutral, neutralInfo, R.drawable.selector_rect_white_gray_bottom_10radius);
            bindBackground(tv_dialog_negative, negativeInfo, R.drawable.selector_rect_white_gray_bottom_10radius);

        } else if (countButtons() == 2) {
            // 两个按钮时，将两个按钮分别设定为左下角和右下角的圆角

            bindBackground(tv_dialog_positive, positiveInfo, R.drawable.selector_rect_white_gray_bottom_right_10radius);

            // The possible pairs are neutral+negative, positive+neutral and positive+negative.
            // With no positive button, neutral takes the right-corner background and line_left
            // stays. Otherwise neutral takes the left corner and line_right stays. For example,
            // positive+negative gives positive the right corner, hides neutral, gives negative the
            // left corner and shows only line_right.
            if (positiveInfo == null) {
                line_left.setVisibility(View.VISIBLE);
                line_right.setVisibility(View.GONE);
                bindBackground(tv_dialog_neutral, neutralInfo, R.drawable.selector_rect_white_gray_bottom_right_10radius);
            } else {
                line_left.setVisibility(View.GONE);
                line_right.setVisibility(View.VISIBLE);
                bindBackground(tv_dialog_neutral, neutralInfo, R.drawable.selector_rect_white_gray_bottom_left_10radius);
            }

            bindBackground(tv_dialog_negative, negativeInfo, R.drawable.selector_rect_white_gray_bottom_left_10radius);

        } else {
            // 三个按钮时，将左右按钮分别设定为左下角和右下角的圆角

            bindBackground(tv_dialog_positive, positiveInfo, R.drawable.selector_rect_white_gray_bottom_right_10radius);
            // With all three buttons set, the middle (neutral) one gets the plain selector with no
            // rounded corner.
            bindBackground(tv_dialog_neutral, neutralInfo, R.drawable.selector_bg_white_gray);
            bindBackground(tv_dialog_negative, negativeInfo, R.drawable.selector_rect_white_gray_bottom_left_10radius);

        }

    }

    /**
     * A null info hides the button, whatever bindText did to it before.
     */
    private void bindBackground(View clickView, TextInfo info, int resId) {
        if (info != null) {
            clickView.setVisibility(View.VISIBLE); // 防止用户刚好把文本设为空字符,不去setText方法体里执行
            clickView.setBackground(getResources().getDrawable(resId));
        } else {
            clickView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 to 3: one for each non-null button info.
     */
    private int countButtons() {
        int count = 0;

        if (positiveInfo != null) {
            count++;
        }
        if (neutralInfo != null) {
            count++;
        }
        if (negativeInfo != null) {
            count++;
        }

        return count;
    }

    /**
     * Title and message also go through here with isClickButton false, so they get no click
     * listener. textColor is a colour resource id, resolved through getColor.
     */
    private void bindText(TextView textView, final TextInfo info, boolean isClickButton) {
        // 如果用户没有设置文本,则隐藏TextView
        if (info != null && !TextUtils.isEmpty(info.text)) {
            textView.setText(info.text);
            textView.setTextSize(info.textSize);
            textView.setTextColor(getResources().getColor(info.textColor));
        } else {
            textView.setVisibility(View.GONE);
        }

        if (isClickButton) {
            // The listener is attached even when the text is empty or info is null. The dialog is
            // dismissed whether or not a listener was set.
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null && info != null) {
                        listener.onItemClick(info.itemId);
                    }

                    dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Title and message infos always carry itemId 0; only buttons get a caller-chosen id.
     */
    private static class TextInfo {
        private int itemId;
        private CharSequence text;
        private float textSize;
        private int   textColor;
    }

    /**
     * The constructor is private, so a Builder is obtained only through SimpleDialog.builder().
     * Each setter replaces the earlier info for its part.
     */
    public static class Builder {
        private ItemClickListener listener;
        private TextInfo    positiveInfo;
        private TextInfo    neutralInfo;
        private TextInfo    negativeInfo;
        private TextInfo    titleInfo;
        private TextInfo    messageInfo;
        /**
         * The colour defaults are resource ids, not ARGB values. The sizes go straight to
         * TextView.setTextSize.
         */
        private int        positiveColor  = R.color.colorAccent;
        private int        neutralColor   = R.color.color_dark_grey;
        private int        titleColor     = R.color.color_dark_grey;
        private int        messageColor   = R.color.color_slate_grey;
        private float      buttonTextSize = 20;
        private float      titleTextSize  = 16;
        private float      messageTextSize  = 20;
        private boolean    cancelable     = true; // 默认返回键和外部区域可被取消

        private Builder() {
        }

        public Builder setMessage(CharSequence text) {
            return setMessage(text, messageTextSize, messageColor);
        }

        public Builder setMessage(CharSequence text, float textSize) {
            return setMessage(text, textSize, messageColor);
        }

        public Builder setMessage(CharSequence text, float textSize, int textColor) {
            messageInfo = createTextInfo(0, text, textSize, textColor);
            return Builder.this;
        }

        public Builder setTitle(CharSequence text) {
            return setTitle(text, titleTextSize, titleColor);
        }

        public Builder setTitle(CharSequence text, float textSize) {
            return setTitle(text, textSize, titleColor);
        }

        public Builder setTitle(CharSequence text, float textSize, int textColor) {
            titleInfo = createTextInfo(0, text, textSize, textColor);
            return Builder.this;
        }

        public Builder setPositiveButton(int itemId, CharSequence text) {
            return setPositiveButton(itemId, text, buttonTextSize, positiveColor);
        }

        public Builder setPositiveButton(int itemId, CharSequence text, float textSize) {
            return setPositiveButton(itemId, text, textSize, positiveColor);
        }

        public Builder setPositiveButton(int itemId, CharSequence text, float textSize, int textColor) {
            positiveInfo = createTextInfo(itemId, text, textSize, textColor);
            return Builder.this;
        }

        public Builder setNeutralButton(int itemId, CharSequence text) {
            return setNeutralButton(itemId, text, buttonTextSize, neutralColor);
        }

        public Builder setNeutralButton(int itemId, CharSequence text, float textSize) {
            return setNeutralButton(itemId, text, textSize, neutralColor);
        }

        public Builder setNeutralButton(int itemId, CharSequence text, float textSize, int textColor) {
            neutralInfo = createTextInfo(itemId, text, textSize, textColor);
            return Builder.this;
        }

        public Builder setNegativeButton(int itemId, CharSequence text) {
            // Negative buttons default to the neutral colour; there is no separate negative-colour
            // field.
            return setNegativeButton(itemId, text, buttonTextSize, neutralColor);
        }

        public Builder setNegativeButton(int itemId, CharSequence text, float textSize) {
            return setNegativeButton(itemId, text, textSize, neutralColor);
        }

        public Builder setNegativeButton(int itemId, CharSequence text, float textSize, int textColor) {
            negativeInfo = createTextInfo(itemId, text, textSize, textColor);
            return Builder.this;
        }

        private TextInfo createTextInfo(int itemId, CharSequence text, float textSize, int textColor) {
            TextInfo info = new TextInfo();
            info.itemId = itemId;
            info.text = text;
            info.textSize = textSize;
            info.textColor = textColor;
            return info;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return Builder.this;
        }


        public Builder setListener(ItemClickListener listener) {
            this.listener = listener;
            return Builder.this;
        }


        /**
         * Each call creates a new dialog, so one Builder can be shown more than once. Those
         * dialogs share the same TextInfo objects.
         */
        public void show() {
            SimpleDialog simpleDialog = new SimpleDialog();
            simpleDialog.setCancelable(cancelable);
            // The argument order (positive, negative, neutral) matches setButtonInfos' parameters,
            // not the order the fields are declared in.
            simpleDialog.setButtonInfos(positiveInfo, negativeInfo, neutralInfo);
            simpleDialog.setTitleInfo(titleInfo);
            simpleDialog.setMessageInfo(messageInfo);
            simpleDialog.setListener(listener);
            QsHelper.getInstance().commitDialogFragment(simpleDialog);
        }

    }

}
