/*
 * Drives the search screen with Robolectric, against the API server from TestSupport, through its
 * input field, and checks the paged result list, the stored keyword history, its chips, and
 * opening a course. Each test gets a fresh SearcherActivity in setUp that tearDown destroys, and
 * the private helpers read the live activity's fragments and views or the history cache file, so
 * they only work between those two calls. Every action is followed by TestSupport.settle so that
 * the work it queued has run before anything is asserted.
 */
package com.dorralin.grapecollege.searcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.common.widget.flowlayout.FlowLayout;
import com.dorralin.grapecollege.course.CourseDetailActivity;
import com.dorralin.grapecollege.course.CourseScreens;
import com.dorralin.grapecollege.searcher.fragment.SearchRecommendFragment;
import com.dorralin.grapecollege.searcher.fragment.SearcherListFragment;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.QsViewHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.Store;
import app.response.CourseInfo;
import app.search.history.SearchHistory;

/**
 * Search: typed keywords give paged results from GET /courses/search, are kept as history chips,
 * and a result opens its course, also one without a video, tapped offline.
 */
@RunWith(RobolectricTestRunner.class)
public class SearcherActivityTest {
    private ActivityController<SearcherActivity> controller;
    private SearcherActivity activity;

    @Before public void setUp() {
        TestSupport.server();
        // setup() takes the activity through create, start and resume, so the screen is fully
        // shown before the first settle.
        controller = Robolectric.buildActivity(SearcherActivity.class).setup();
        activity = controller.get();
        TestSupport.settle();
    }

    @After public void tearDown() {
        controller.destroy();
    }

    /**
     * Submits a keyword the way the keyboard's search key does, by setting the text and firing
     * IME_ACTION_SEARCH on the input, then settles so the request and the list update have
     * finished.
     */
    private void type(String text) {
        TextView input = (TextView) activity.findViewById(R.id.et_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.settle();
    }

    private SearcherListFragment results() {
        // Null means no result list is attached; the tests use this to check that an empty keyword
        // opened nothing and that iv_clean closed the list.
        return (SearcherListFragment) activity.getSupportFragmentManager().findFragmentByTag("SearcherListFragment");
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Keeps the order of getData, so comparing with an expected list checks the order of
        // results as well as their contents.
        for (CourseInfo course : results().getData()) names.add(course.name);
        return names;
    }

    private List<String> chips() {
        List<String> chips = new ArrayList<>();
        FlowLayout flow = (FlowLayout) activity.findViewById(R.id.fl_content);
        // Every child of the flow layout is taken to be a TextView, and the chips' texts are
        // collected in child order.
        for (int i = 0; i < flow.getChildCount(); i++) chips.add(((TextView) flow.getChildAt(i)).getText().toString());
        return chips;
    }

    private static List<String> storedHistory() {
        // Reads the history from the cache file rather than from the screen, and returns null when
        // no object is stored, so an absent history differs from an empty one.
        SearchHistory history = QsHelper.getInstance().getCacheHelper().getObjectFromFile("cache_search_history", SearchHistory.class);
        return history == null ? null : history.keyWords;
    }

    @Test public void searchPagesResultsKeepsHistoryAndOpensACourse() {
        List<String> matching = new ArrayList<>();
        // The expected results come from the server's own course store, in store order. More than
        // ten are needed so that a second page exists.
        for (Store.Course course : TestSupport.server().store().courses()) {
            if (course.name.contains("函数")) matching.add(course.name);
        }
        assertTrue(matching.size() > 10);
        type("函数");
        // The first search shows only the first ten matches. After onLoad asks for the next page,
        // the list holds every match once, in order, so page one is not repeated.
        assertEquals(matching.subList(0, 10), names());
        results().onLoad();                        // the list reached its loading footer
        TestSupport.settle();
        assertEquals(matching, names());

        Store.Course ellipse = TestSupport.server().store().course("c023");
        Store.Video video = ellipse.video;
        // Course c023 is found by the next search without a video, and its video is put back after
        // the tap so the store is left as it was.
        ellipse.video = null;                        // a course without a video, tapped offline
        type("椭圆");                                // a new search refreshes the same list
        assertEquals(Arrays.asList("椭圆"), names());

        // The tap is made logged in and with the network reported off. It must still open
        // CourseDetailActivity with the tapped row's course id in the extra.
        Sessions.login("13900009011");
        CourseScreens.network(false, false);
        ListView list = results().getListView();
        list.getChildAt(0).findViewById(R.id.ll_content).performClick();
        TestSupport.settle();
        ellipse.video = video;
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(results().getData().get(0).id, intent.getStringExtra("bundle_key_course_id"));

        // iv_clean closes the list; the history shows newest first as chips
        activity.findViewById(R.id.iv_clean).performClick();
        TestSupport.settle();
        assertNull(results());
        assertEquals(Arrays.asList("椭圆", "函数"), chips());
        // Clearing leaves an empty stored list, not a missing one; size() would throw on null. The
        // chips fragment then switches to its empty view state.
        chipsFragment().getView().findViewById(R.id.tv_clear_history).performClick();
        TestSupport.settle();
        assertEquals(0, storedHistory().size());
        assertEquals(QsViewHelper.STATE_EMPTY, chipsFragment().currentViewState());

        activity.findViewById(R.id.tv_cancel).performClick();
        TestSupport.settle();
        assertTrue(activity.isFinishing());
    }

    private SearchRecommendFragment chipsFragment() {
        return (SearchRecommendFragment) activity.getSupportFragmentManager().findFragmentByTag("SearchRecommendFragment");
    }

    @Test public void emptyKeywordOnlyToastsAndHistoryDropsRepeatsAndLongWords() {
        // A keyword of spaces alone counts as empty, so it only shows the please-input toast and
        // attaches no list.
        type("   ");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_input_keyword), ShadowToast.getTextOfLatestToast());
        assertNull(results());

        type("椭圆");
        type("双曲线");
        type("椭圆");
        // A repeated keyword adds no second entry, and a 16-character keyword is searched but not
        // stored, so the history keeps two entries.
        type("一二三四五六七八九十一二三四五六");    // 16 characters: searched, not kept
        assertEquals(Arrays.asList("椭圆", "双曲线"), storedHistory());
    }
}
