/*
 * Runs the search screen: a text box with a history drop-down, a fragment of recommended keywords
 * shown first, and a result-list fragment pushed the first time a search runs. Later searches only
 * retarget the list fragment that is already shown. The searchListShown flag is the shared state
 * that ties these together. search sets it, while closeSearchList, the clear button, the back key
 * and emptying the text box clear it and pop the list again. History keywords come back from the
 * presenter through updateView, which fills both the drop-down and the recommend fragment on the
 * main thread.
 */
package com.dorralin.grapecollege.searcher;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.searcher.fragment.SearchRecommendFragment;
import com.dorralin.grapecollege.searcher.fragment.SearcherListFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.KeyboardHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.QsABActivity;

import app.util.CommonUtils;

import app.search.presenter.SearcherPresenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class SearcherActivity extends QsABActivity<SearcherPresenter> implements TextWatcher, TextView.OnEditorActionListener {

    @Bind(R.id.et_input) AppCompatAutoCompleteTextView inputView;
    @Bind(R.id.iv_clean) View                          clearButton;
    private ArrayAdapter<String> historyAdapter;
    /**
     * True from the first successful search until closeSearchList runs. search reads it to choose
     * between adding a list fragment and retargeting one, and the back key reads it to decide
     * whether there is a list to close.
     */
    private boolean              searchListShown;
    /**
     * Static description of updateView's signature, built once in the static block below and
     * combined with each call's arguments into the join point handed to ThreadAspect.
     */
    private static JoinPoint.StaticPart updateViewPart;

    static {
        Factory factory = new Factory("SearcherActivity.java", SearcherActivity.class);
        updateViewPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateView", "com.dorralin.grapecollege.searcher.SearcherActivity", "java.util.List", "keyWords", "", "void"), 83);
    }

    @Override public int actionbarLayoutId() {
        return R.layout.actionbar_searcher;
    }

    /**
     * setupInput must come first, because search, reached through handleIntentKeyword, sets the
     * text and so fires afterTextChanged, which needs historyAdapter. The recommend fragment is
     * committed before any list fragment, so that list sits on top of it.
     */
    @Override public void initData(Bundle bundle) {
        setupInput();
        commitFragment(SearchRecommendFragment.newInstance());
        handleIntentKeyword();
        getPresenter().showSuggestions();
    }

    @OnClick({R.id.iv_clean, R.id.tv_cancel}) public void onItemViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clean:      // 清空文本
                // setText("") already triggers afterTextChanged, which closes the list, so the
                // closeSearchList call below then finds the flag false and returns false instead
                // of popping a second time.
                if (inputView != null) inputView.setText("");
                closeSearchList();
                break;
            case R.id.tv_cancel:      // 取消
                activityFinish();
                break;
        }
    }

    /**
     * Wraps the call and its arguments in a join point and closure and hands them to
     * ThreadAspect's main executor, so showHistory updates the views on the main thread whichever
     * thread the presenter calls from.
     */
    @ThreadPoint(ThreadType.MAIN) public void updateView(List<String> keyWords) {
        JoinPoint joinPoint = Factory.makeJP(updateViewPart, this, this, keyWords);
        ThreadAspect.aspectOf().onMainExecutor(new SearcherActivityClosure(new Object[]{this, keyWords, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    // body of updateView, run on the main thread by the aspect
    static final void showHistory(SearcherActivity activity, List<String> keyWords, JoinPoint joinPoint) {
        // A null or empty list leaves the previous drop-down entries in place, yet is still passed
        // to the fragment, which then shows its empty view. For example, two stored keywords
        // followed by an empty result keeps those two in the drop-down.
        if (keyWords != null && !keyWords.isEmpty()) {
            activity.historyAdapter.clear();
            activity.historyAdapter.addAll(keyWords);
        }
        SearchRecommendFragment fragment = activity.findRecommendFragment();
        if (fragment != null) fragment.showKeywords(keyWords);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        // state is deliberately not saved
    }

    /**
     * 初始化历史记录下拉
     */
    private void setupInput() {
        // Starts empty; only showHistory fills it.
        historyAdapter = new ArrayAdapter<>(getContext(), R.layout.item_search_history, new ArrayList<String>());
        inputView.setAdapter(historyAdapter);
        inputView.addTextChangedListener(this);
        inputView.setOnEditorActionListener(this);
        inputView.setDropDownVerticalOffset(CommonUtils.dpToPx(5));
        // Picking a drop-down row searches for that row's text exactly as if it had been typed and
        // submitted.
        inputView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != null && view instanceof TextView) {
                    TextView key = (TextView) view;
                    search(key.getText().toString());
                }
            }
        });
    }

    public void search(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            QsToast.show(getString(R.string.please_input_keyword));
            return;
        }
        // Setting the text fires afterTextChanged, which opens the drop-down again, so it is
        // dismissed only after this call.
        setInputText(keyWord);
        inputView.dismissDropDown();

        getPresenter().saveToSearchHistory(keyWord);  //保存搜索记录

        // The first search for "java" adds a list fragment with "java" in its arguments. A later
        // search for "kotlin" finds that fragment by tag and calls updateKeyWord instead of
        // stacking a second one.
        if (!searchListShown) {
            searchListShown = true;
            Bundle bundle = new Bundle();
            bundle.putString("search_key_word", keyWord);
            commitBackStackFragment(SearcherListFragment.newInstance(bundle));
        }
        else {
            SearcherListFragment fragment = findListFragment();
            if (fragment != null) fragment.updateKeyWord(keyWord);
        }
        KeyboardHelper.hideSoftInput(this);
    }

    private void setInputText(String text) {
        if (inputView != null) {
            inputView.setText(text);
            inputView.setSelection(inputView.getText().length());
        }
    }

    /**
     * Returns true only when a list was shown and is now being closed, which lets onKeyDown
     * consume the back key.
     */
    private boolean closeSearchList() {
        if (searchListShown) {
            searchListShown = false;
            SearchRecommendFragment suggestFragment = findRecommendFragment();
            // Asks the presenter to reload the history, so chips for searches made while the list
            // was open appear once the recommend fragment is visible again.
            if (suggestFragment != null) getPresenter().showSuggestions();
            // Relies on the back press to remove the list fragment that search committed to the
            // back stack.
            onBackPressed();
            return true;
        }
        return false;
    }

    private boolean handleIntentKeyword() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Uses the same "search_key_word" key that search puts into the list fragment's
            // arguments.
            String key = bundle.getString("search_key_word");
            if (!TextUtils.isEmpty(key)) {
                search(key);
                return true;
            }
        }
        return false;
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // closeSearchList already performs the back press itself, so returning true here keeps
            // the key from being handled twice. Without an open list, the default behaviour runs.
            return closeSearchList() || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override public void afterTextChanged(Editable s) {
        // Trimming means input of only spaces counts as empty: it hides the clear button and
        // closes any open result list.
        if (TextUtils.isEmpty(inputView.getText().toString().trim())) {
            clearButton.setVisibility(View.GONE);
            closeSearchList();
        }
        else {
            clearButton.setVisibility(View.VISIBLE);
        }
        // Runs on every change, including the programmatic setText calls in search and the clear
        // button.
        inputView.showDropDown();
        historyAdapter.notifyDataSetChanged();
    }

    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL is accepted as well as the search action, so an Enter key arriving without a
        // search action also submits the trimmed text.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            search(inputView.getText().toString().trim());
        }
        // Returning false leaves the editor's default handling of the action in place.
        return false;
    }


    private SearcherListFragment findListFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // The lookup uses the class's simple name as the tag and yields null when no such fragment
        // has been committed.
        return (SearcherListFragment) manager.findFragmentByTag(SearcherListFragment.class.getSimpleName());
    }

    private SearchRecommendFragment findRecommendFragment() {
        FragmentManager manager = getSupportFragmentManager();
        return (SearchRecommendFragment) manager.findFragmentByTag(SearchRecommendFragment.class.getSimpleName());
    }
}
