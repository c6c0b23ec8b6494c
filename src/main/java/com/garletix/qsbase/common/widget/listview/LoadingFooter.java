/*
 * A FrameLayout holding one centred, padded TextView. setState records the state and shows its
 * string resource, or clears and hides the text for Normal; getState reports the last state set.
 */
package com.garletix.qsbase.common.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garletix.qsbase.R;

/**
 * Footer of a pull list: one line of text for the load-more state, blank in {@link State#Normal}.
 */
public class LoadingFooter extends FrameLayout {

    public enum State {
        /** Idle: more can be loaded, nothing shown. */
        Normal,
        /** Every page is loaded. */
        TheEnd,
        /** A page is loading. */
        Loading,
        /** The last load failed. */
        NetWorkError
    }

    private State    mState = State.Normal;
    /**
     * The only child; setState changes its text and visibility.
     */
    private TextView mTextView;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, truncated by the cast; e.g. 12 × 2.625 = 31.5 gives 31 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(padding, padding, padding, padding);
        addView(mTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Applied here so a new footer starts blank.
        setState(State.Normal);
    }

    public State getState() {
        return mState;
    }

    /**
     * Shows the text of the state; main thread only.
     */
    public void setState(State state) {
        mState = state;
        switch (state) {
            // Each of the other three states sets its text and makes the line visible through
            // show.
            case TheEnd:
                show(R.string.qs_footer_the_end);
                break;
            case Loading:
                show(R.string.qs_footer_loading);
                break;
            case NetWorkError:
                show(R.string.qs_footer_network_error);
                break;
            default:
                mTextView.setText(null);
                // INVISIBLE, not GONE, so the blank footer still takes up its space in the layout.
                mTextView.setVisibility(INVISIBLE);
                break;
        }
    }

    private void show(int textRes) {
        mTextView.setText(textRes);
        mTextView.setVisibility(VISIBLE);
    }
}
