/*
 * loadResults packs its arguments into a SearchRecordTask for ThreadAspect's HTTP executor, and
 * doRecord then does the blocking search there. The only shared state is pageIndex, which doRecord
 * reads and updates on each run.
 */
package app.search.presenter;

import com.dorralin.grapecollege.searcher.fragment.SearcherListFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import app.api.CourseApi;
import app.response.CourseListResult;
import presenter.grape.GrapeCollegePresenter;

/**
 * Loads the search results of one keyword page by page; pageIndex holds the next page to request.
 */
public class SearchRecordHelper extends GrapeCollegePresenter<SearcherListFragment> {
    private static JoinPoint.StaticPart loadResultsPart;
    /**
     * Starts at 0, so a load more before any refresh is ignored.
     */
    private int pageIndex;

    static {
        Factory factory = new Factory("SearchRecordHelper.java", SearchRecordHelper.class);
        loadResultsPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loadResults", "app.search.presenter.SearchRecordHelper",
                "java.lang.String:boolean", "keyWord:isLoadingMore", "", "void"), 30);
    }

    /**
     * Hands the request to the HTTP executor; SearchRecordTask runs doRecord there.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void loadResults(String keyWord, boolean isLoadingMore) {
        JoinPoint joinPoint = Factory.makeJP(loadResultsPart, this, this, keyWord, Conversions.booleanObject(isLoadingMore));
        Object[] state = {this, keyWord, Conversions.booleanObject(isLoadingMore), joinPoint};
        ThreadAspect.aspectOf().onHttpExecutor(new SearchRecordTask(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * A refresh asks for page 1 and replaces the list; a load more runs only after a successful
     * refresh and appends the next page. pageIndex moves on only on success.
     */
    static final void doRecord(SearchRecordHelper helper, String keyWord, boolean isLoadingMore, JoinPoint joinPoint) {
        // Worked: a refresh asks for page 1 and on success sets pageIndex to 2; a load more then
        // asks for page 2 and sets it to 3. Before a successful refresh pageIndex is 0, below 2,
        // so a load more returns at once.
        if (isLoadingMore && helper.pageIndex < 2) return;
        int page = isLoadingMore ? helper.pageIndex : 1;
        // Page size is fixed at 10 and sent as a string, like the page number.
        CourseListResult response = helper.createHttpRequest(CourseApi.class).searchCourses(keyWord, "10", String.valueOf(page));
        if (helper.checkResponse(response, true)) {
            // A failed check leaves pageIndex unchanged, so the same page is asked for again next
            // time.
            helper.pageIndex = page + 1;
            if (isLoadingMore) {
                helper.getView().addData(response.courseList);
            } else {
                helper.getView().setData(response.courseList);
            }
            // paging runs after the view has the new rows.
            helper.paging(response);
        }
    }
}
