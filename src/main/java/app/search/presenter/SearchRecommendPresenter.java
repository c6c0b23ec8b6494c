/*
 * Presenter for the search recommendation fragment; it adds no members.
 */
package app.search.presenter;

import com.dorralin.grapecollege.searcher.fragment.SearchRecommendFragment;

import presenter.grape.GrapeCollegePresenter;

public class SearchRecommendPresenter extends GrapeCollegePresenter<SearchRecommendFragment> {
}
