/*
 * Cached model holding past search keywords, newest first.
 */
package app.search.history;

import com.garletix.qsbase.common.model.QsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录
 */
public class SearchHistory extends QsModel {
    /**
     * Starts empty rather than null, so a new history can be added to at once.
     */
    public List<String> keyWords = new ArrayList<>();
}
