/*
 * Keeps the search keyword history in one cached file and feeds it to the search activity. Saving
 * and loading suggestions run on the shared worker pool, and both read the file through
 * getSearchHistory. Clearing runs on the calling thread and overwrites the file with an empty
 * history.
 */
package app.search.presenter;

import android.text.TextUtils;

import app.search.history.SearchCacheKeys;
import app.search.history.SearchHistory;

import com.dorralin.grapecollege.searcher.SearcherActivity;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import presenter.grape.GrapeCollegePresenter;

public class SearcherPresenter extends GrapeCollegePresenter<SearcherActivity> {

    /**
     * Moves the keyword to the front of the stored list, or creates a new list for it, then writes
     * the whole history back to the cache file.
     */
    public void saveToSearchHistory(String keyword) {
        QsHelper.getInstance().getThreadHelper().getWorkThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                long begin = System.currentTimeMillis();
                // Empty keywords and keywords over 15 characters are dropped without being saved;
                // a 16-character keyword leaves the file unchanged.
                if (!TextUtils.isEmpty(keyword) && keyword.length() <= 15) {
                    SearchHistory searchHistory = getSearchHistory();
                    if (searchHistory != null && searchHistory.keyWords != null) {
                        //去重
                        if (searchHistory.keyWords.contains(keyword)) {
                            searchHistory.keyWords.remove(keyword);
                        }
                        //添加到集合
                        searchHistory.keyWords.add(0, keyword);
                    } else {
                        searchHistory = new SearchHistory();
                        searchHistory.keyWords.add(0, keyword);
                    }
                    QsHelper.getInstance().getCacheHelper().saveObject2File(searchHistory, SearchCacheKeys.searchHistoryFileName);
                    L.i(initTag(), "saveToSearchHistory use time:" + (System.currentTimeMillis() - begin));
                }
            }
        });
    }

    /**
     * Loads the history on the worker pool and passes its keywords to the view, or null when no
     * cached history exists.
     */
    public void showSuggestions() {
        QsHelper.getInstance().getThreadHelper().getWorkThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                SearchHistory searchHistory = getSearchHistory();
                if (searchHistory != null) {
                    getView().updateView(searchHistory.keyWords);
                } else {
                    getView().updateView(null);
                }
            }
        });
    }

    /**
     * Writes an empty history rather than deleting the file, so later reads get an empty list
     * instead of null.
     */
    public void clearSearchHistory() {
        QsHelper.getInstance().getCacheHelper().saveObject2File(new SearchHistory(), SearchCacheKeys.searchHistoryFileName);
    }

    private SearchHistory getSearchHistory() {
        return QsHelper.getInstance().getCacheHelper().getObjectFromFile(SearchCacheKeys.searchHistoryFileName, SearchHistory.class);
    }

}
