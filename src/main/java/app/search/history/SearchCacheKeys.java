/*
 * File name and tag strings for storing search keywords.
 */
package app.search.history;

public class SearchCacheKeys {

    public static final String searchKeyWordTag = "search_key_word";

    public static String searchHistoryFileName = "cache_search_history";
}
