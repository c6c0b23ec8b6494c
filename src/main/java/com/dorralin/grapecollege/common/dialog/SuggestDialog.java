/*
 * Dialog fragment for sending a suggestion: the user marks preset option rows and types up to 200
 * characters, and submit passes the chosen reasons and the text to a SuggestListener. Builder or
 * the setters store title, options and listener, and initViews reads them once while getDialogView
 * builds the view, so they must be set before the dialog is shown. After a submit, the caller
 * switches the panel with showSuccess, showFeedbackSuccess or showError. The two success methods
 * call initSleep, which hands a one-second sleep and a dismiss to ThreadAspect's work executor.
 */
package com.dorralin.grapecollege.common.dialog;

import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;
import com.garletix.qsbase.common.widget.toast.QsToast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;

/**
 * Option rows keep their choice in the view's selected flag: a tap sets it and recolors the row,
 * and submit later reads those flags to build the reasons list.
 */
public class SuggestDialog extends QsDialogFragment implements View.OnClickListener {
    private TextView suggestOption1;
    private TextView suggestOption2;
    private TextView suggestOption3;
    private TextView suggestOption4;
    private TextView suggestOption5;
    private TextView suggestOption6;
    private TextView cancelButton;
    private TextView submitButton;
    private TextView titleView;
    private TextView textCountView;
    private EditText editText;
    private String title;
    private String description;
    private String extraText;
    /**
     * Starts empty so that initViews can call size() even if setOptions is never called;
     * setOptions replaces the list reference rather than copying it.
     */
    private ArrayList<String> options = new ArrayList<>();
    private SuggestListener listener;
    /**
     * Character cap: afterTextChanged trims the text to this length, and the counter shows the
     * current length against it.
     */
    public static final int MAX_TEXT_LENGTH = 200;
    private int selectedColor = R.color.colorAccentPress;
    private int unselectedColor = R.color.color_silver;
    private LinearLayout errorLayout;
    private LinearLayout feedbackLayout;
    private ImageView feedbackImage;
    private TextView feedbackText;

    /**
     * Set once by the static initializer before any instance exists; initSleep reads it to build
     * each join point.
     */
    private static JoinPoint.StaticPart initSleepPart = null;

    static {
        initStaticParts();
    }

    // Join point describing initSleep for the work-thread aspect
    private static void initStaticParts() {
        Factory factory = new Factory("SuggestDialog.java", SuggestDialog.class);
        initSleepPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "initSleep",
                "com.dorralin.grapecollege.common.dialog.SuggestDialog", "", "", "", "void"), 152);
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    public void setListener(SuggestListener listener) {
        this.listener = listener;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    protected int getDialogTheme() {
        return R.style.GC_Dialog_BottomTop;
    }

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.dialog_put_suggest, parent);
        // initViews reads options and title; without setOptions the list is empty and no row is
        // filled.
        initViews(view);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit enables submit first; afterTextChanged then disables it again if the
                // text is empty or blank.
                submitButton.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = editText.getText().toString();
                // The counter shows the length before any trimming, e.g. pasting 205 characters
                // shows 205/200 until the setText below fires this watcher again with 200
                // characters.
                textCountView.setText(text.length() + "/" + MAX_TEXT_LENGTH);
                if (text.length() > MAX_TEXT_LENGTH) {
                    QsToast.show("字数已达提交上限");
                    editText.setText(text.substring(0, MAX_TEXT_LENGTH));
                }
                if (s.length() < 1) submitButton.setEnabled(false);
                // Spaces and newlines alone count as empty: for " \n ", the first test leaves "\n"
                // (length 1) but the second leaves "" (length 0), so submit is disabled.
                if (text.replace(" ", "").length() < 1 | text.replace(" ", "").replace("\n", "").length() < 1)
                    submitButton.setEnabled(false);

            }
        });
        return view;
    }

    /**
     * Swaps the editor for the thank-you panel, hides submit and the counter, then starts the
     * delayed dismiss; it needs the views found by initViews.
     */
    public void showSuccess() {
        editText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        feedbackImage.setImageResource(R.mipmap.iv_kiss3x);
        feedbackText.setText(getString(R.string.put_suggest_success));
        submitButton.setVisibility(View.GONE);
        textCountView.setVisibility(View.GONE);
        initSleep();
    }

    /**
     * Same as showSuccess, but it also hides the preset option area.
     */
    public void showFeedbackSuccess() {
        feedbackLayout.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        feedbackImage.setImageResource(R.mipmap.iv_kiss3x);
        feedbackText.setText(getString(R.string.put_suggest_success));
        submitButton.setVisibility(View.GONE);
        textCountView.setVisibility(View.GONE);
        initSleep();
    }

    @ThreadPoint(ThreadType.WORK)
    public void initSleep() {
        try {
            JoinPoint joinPoint = Factory.makeJP(initSleepPart, this, this);
            // The order must match the casts in SuggestSleepClosure.run.
            Object[] state = {this, joinPoint};
            ThreadAspect.aspectOf().onWorkExecutor(new SuggestSleepClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Runs on the work thread; SystemClock.sleep ignores interrupts, and dismiss is then called
     * from that thread.
     */
    static final void sleepAndDismiss(SuggestDialog dialog, JoinPoint joinPoint) {
        //延迟
        SystemClock.sleep(1000);
        dialog.dismiss();
    }

    // Passes a checked throwable on without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so nothing is checked at runtime and the original
        // throwable propagates; the return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Swaps in the alert panel and relabels submit but leaves it visible, so a tap runs onClick's
     * submit branch again with the selections and text still held by the hidden views.
     */
    public void showError() {
        feedbackLayout.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        feedbackImage.setImageResource(R.mipmap.iv_alert3x);
        feedbackText.setText(getString(R.string.put_suggest_error));
        textCountView.setVisibility(View.GONE);
        submitButton.setText("重试");
    }

    /**
     * Commits a new, unconfigured SuggestDialog, not this one; with no listener, its onClick
     * ignores every tap.
     */
    public void showDialog() {
        SuggestDialog dialog = new SuggestDialog();
        QsHelper.getInstance().commitDialogFragment(dialog);
    }

    /**
     * Must run before any show method or onClick, since they use the view fields assigned here.
     */
    public void initViews(View view) {
        suggestOption1 = view.findViewById(R.id.tv_suggest_1);
        suggestOption2 = view.findViewById(R.id.tv_suggest_2);
        suggestOption3 = view.findViewById(R.id.tv_suggest_3);
        suggestOption4 = view.findViewById(R.id.tv_suggest_4);
        suggestOption5 = view.findViewById(R.id.tv_suggest_5);
        suggestOption6 = view.findViewById(R.id.tv_suggest_6);
        textCountView = view.findViewById(R.id.tv_textCount);
        cancelButton = view.findViewById(R.id.tv_suggest_cancel);
        submitButton = view.findViewById(R.id.tv_suggest_btn);
        titleView = view.findViewById(R.id.tv_suggest_title);
        feedbackLayout = view.findViewById(R.id.ll_feedback_1);
        editText = view.findViewById(R.id.tv_suggest_edit);
        feedbackImage = view.findViewById(R.id.iv_feedback_image);
        feedbackText = view.findViewById(R.id.tv_feedback_text);
        errorLayout = view.findViewById(R.id.suggest_error_suggest);
        // Rows are filled only when there are at least four options; with five or more, the fifth
        // fills row 5 and also reveals row 6 without giving it text.
        if (options.size() >= 4) {
            if (options.get(0) != null) {
                suggestOption1.setVisibility(View.VISIBLE);
                suggestOption1.setText(options.get(0));
            }
            if (options.get(1) != null) {
                suggestOption2.setVisibility(View.VISIBLE);
                suggestOption2.setText(options.get(1));
            }
            if (options.get(2) != null) {
                suggestOption3.setVisibility(View.VISIBLE);
                suggestOption3.setText(options.get(2));
            }
            if (options.get(3) != null) {
                suggestOption4.setVisibility(View.VISIBLE);
                suggestOption4.setText(options.get(3));
            }
            if (options.size() > 4 && options.get(4) != null) {
                suggestOption5.setVisibility(View.VISIBLE);
                suggestOption5.setText(options.get(4));
                suggestOption6.setVisibility(View.VISIBLE);
            }
        }

        suggestOption1.setOnClickListener(this);
        suggestOption2.setOnClickListener(this);
        suggestOption3.setOnClickListener(this);
        suggestOption4.setOnClickListener(this);
        suggestOption5.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        // With no listener, every tap, including cancel, is ignored.
        if (listener == null) return;
        switch (v.getId()) {
            case R.id.tv_suggest_btn:
                ArrayList<String> reasons = new ArrayList<>();
                ArrayList<String> descriptions = new ArrayList<>();
                // Each selected row maps to the option at the same index, so reasons keep row
                // order: rows 2 and 4 selected with options A,B,C,D give [B, D].
                if (options.size() > 0) {
                    if (suggestOption1.isSelected()) {
                        reasons.add(options.get(0));
                    }
                    if (suggestOption2.isSelected()) {
                        reasons.add(options.get(1));
                    }
                    if (suggestOption3.isSelected()) {
                        reasons.add(options.get(2));
                    }
                    if (suggestOption4.isSelected()) {
                        reasons.add(options.get(3));
                    }
                    if (suggestOption5.isSelected()) {
                        reasons.add(options.get(4));
                    }
                    if (suggestOption6.isSelected()) {
                        reasons.add(options.get(5));
                    }
                }
                // The text is always sent as a one-element list, even when empty, because an
                // option tap can enable submit with no text typed.
                descriptions.add(editText.getText().toString());
                // Any selected row means onSuggestListenerReaon with both lists; otherwise only
                // the text goes to onSuggestListenerDescription.
                if (reasons.size() > 0) {
                    listener.onSuggestListenerReaon(reasons, descriptions);
                } else {
                    listener.onSuggestListenerDescription(descriptions);
                }
                break;
            case R.id.tv_suggest_cancel:
                // Allowing state loss lets cancel work even after the host has saved its state.
                dismissAllowingStateLoss();
                break;
            case R.id.tv_suggest_1:
                // Reports the row index at once, enables submit and marks the row selected; a
                // second tap keeps it selected, so the choice cannot be undone here.
                listener.onSuggestListenerCode(0);
                submitButton.setEnabled(true);
                suggestOption1.setTextColor(getResources().getColor(selectedColor));
                if (!suggestOption1.isSelected()) {
                    suggestOption1.setSelected(true);
                }
                break;
            case R.id.tv_suggest_2:
                listener.onSuggestListenerCode(1);
                submitButton.setEnabled(true);
                suggestOption2.setTextColor(getResources().getColor(selectedColor));
                if (!suggestOption2.isSelected()) {
                    suggestOption2.setSelected(true);
                }
                break;
            case R.id.tv_suggest_3:
                listener.onSuggestListenerCode(2);
                submitButton.setEnabled(true);
                suggestOption3.setTextColor(getResources().getColor(selectedColor));
                if (!suggestOption3.isSelected()) {
                    suggestOption3.setSelected(true);
                }
                break;
            case R.id.tv_suggest_4:
                listener.onSuggestListenerCode(3);
                submitButton.setEnabled(true);
                suggestOption4.setTextColor(getResources().getColor(selectedColor));
                if (!suggestOption4.isSelected()) {
                    suggestOption4.setSelected(true);
                }
                break;
            case R.id.tv_suggest_5:
                listener.onSuggestListenerCode(4);
                submitButton.setEnabled(true);
                suggestOption5.setTextColor(getResources().getColor(selectedColor));
                if (!suggestOption5.isSelected()) {
                    suggestOption5.setSelected(true);
                }
                break;
        }
    }

    /**
     * Collects title, options, listener and cancelable, then writes them into a dialog the caller
     * supplies and commits it; a null title or listener leaves the dialog's own value.
     */
    public static class Builder {
        private String title;
        private SuggestListener listener;
        private ArrayList<String> options = new ArrayList<>();
        private boolean cancelable = true;

        private Builder() {
        }

        public Builder setListener(SuggestListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Null options are dropped, and the order of calls sets the row order.
         */
        public Builder addOption(String option) {
            if (option != null) {
                options.add(option);
            }
            return this;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        /**
         * Must be called before the dialog builds its view, since its title and options are read
         * only in initViews; the dialog gets this builder's own list.
         */
        public void show(SuggestDialog dialog) {
            dialog.setCancelable(cancelable);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (options != null) {
                dialog.setOptions(options);
            }
            if (listener != null) {
                dialog.setListener(listener);
            }
            QsHelper.getInstance().commitDialogFragment(dialog);
        }
    }
}
