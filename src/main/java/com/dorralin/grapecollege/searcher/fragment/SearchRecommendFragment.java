/*
 * Shows up to ten history keywords as tappable chips in a flow layout, or an empty hint when there
 * are none. Tapping a chip calls back into SearcherActivity.search. The clear button asks that
 * activity's presenter to wipe the history. Chip spacing is turned from dp into pixels in
 * initData, so showKeywords expects initData to have run first.
 */
package com.dorralin.grapecollege.searcher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.widget.flowlayout.FlowLayout;
import com.dorralin.grapecollege.searcher.SearcherActivity;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.fragment.QsFragment;

import app.search.presenter.SearchRecommendPresenter;

import java.util.List;

public class SearchRecommendFragment extends QsFragment<SearchRecommendPresenter> {
    @Bind(R.id.tv_empty) TextView     emptyView;
    @Bind(R.id.fl_content) FlowLayout flowContent;
    private int paddingH, paddingV, marginH, marginTop;

    @Override public int layoutId() {
        return R.layout.fragment_search_recommend;
    }

    public static Fragment newInstance() {
        return new SearchRecommendFragment();
    }

    @Override public void initData(Bundle savedInstanceState) {
        // Converts dp to pixels. At a density of 2.0, marginH is 12, marginTop 24, paddingH 32 and
        // paddingV 16 pixels. Fractions are cut off by the int cast.
        float density = getResources().getDisplayMetrics().density;
        marginH = (int) (6 * density);
        marginTop = (int) (12 * density);
        paddingH = (int) (16 * density);
        paddingV = (int) (8 * density);
        emptyView.setText(getString(R.string.please_input_keyword));


    }


    public void showKeywords(List<String> keyWords) {
        if (keyWords != null && keyWords.size() > 0) {
            // Keeps at most the first ten keywords. With 15 given, entries 0–9 become chips, while
            // a list of 3 is used whole.
            keyWords = keyWords.subList(0, Math.min(10, keyWords.size()));
            // Old chips are removed first, so a repeated call replaces the set rather than
            // appending to it.
            flowContent.removeAllViews();
            for (String key : keyWords) flowContent.addView(createKeywordView(key));
            showContentView();
        }
        else {
            showEmptyView();
        }
    }

    /**
     * Empties the stored history; the chips give way to the empty view.
     */
    @OnClick(R.id.tv_clear_history) public void onClearClick(View view) {
        FragmentActivity activity = getActivity();
        if (activity instanceof SearcherActivity) ((SearcherActivity) activity).getPresenter().clearSearchHistory();
        // Passing null makes the empty view show at once, whatever clearSearchHistory does.
        showKeywords(null);
    }

    private View createKeywordView(final String keyword) {
        // Each chip is built in code with the pixel sizes from initData. Text size 13 is in sp,
        // and the colour comes from a selector so it can change with the pressed state.
        TextView textView = new TextView(getContext());
        textView.setPadding(paddingH, paddingV, paddingH, paddingV);
        textView.setBackgroundResource(R.drawable.shape_rect_gray_4radius);
        textView.setText(keyword);
        textView.setTextColor(getResources().getColorStateList(R.color.selector_color_gray_light));
        textView.setTextSize(13);
        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        // Bottom margin is zero; the top margin alone spaces the rows apart.
        layoutParams.setMargins(marginH, marginTop, marginH, 0);
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // The keyword is captured as a final variable, so each chip searches for its own
                // text.
                if (activity instanceof SearcherActivity) ((SearcherActivity) activity).search(keyword);
            }
        });
        return textView;
    }
}
