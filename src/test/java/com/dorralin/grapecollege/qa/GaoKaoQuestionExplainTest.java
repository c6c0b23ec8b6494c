/*
 * Opens the past-exam explanation screen through its deep link, applied from an already shown
 * activity, then builds the screen from the intent the link started. The DropDownMenu's first
 * child holds the tabs, and each tab's choices are the lv_drop ListViews found by walking the
 * menu. choose taps a tab and then its choices, and confirmYears applies the years panel. After
 * each step the fragment's course ids are compared with what the server returns for that filter.
 * Other tests check that a tourist is sent to login and that an empty paper list leaves one
 * choice.
 */
package com.dorralin.grapecollege.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.course.CourseDetailActivity;
import com.dorralin.grapecollege.qa.fragment.ExplainFragment;
import com.dorralin.grapecollege.qa.view.DropDownMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import apiserver.Store;
import app.response.CourseQuestionResponse;
import app.user.DeepLinkUtils;

/**
 * Past-exam explanations, opened from their deep link: the drop-down menu's papers, years and
 * exam points filter the list of explained questions (POST /questions/ncee/courses).
 */
@RunWith(RobolectricTestRunner.class)
public class GaoKaoQuestionExplainTest {
    /**
     * Set by openFromLink. Every helper below reads it, so they only work after that call.
     */
    private GaoKaoQuestionExplainActivity screen;

    private static ShadowApplication app() {
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    /** The screen the deep link opens, from a screen already shown. */
    private void openFromLink() {
        // A plain activity is set up first, giving the link a screen to start from.
        Robolectric.buildActivity(FragmentActivity.class).setup();
        DeepLinkUtils.applyLink(Uri.parse("grapemath://app/zhentiExplain"));
        TestSupport.settle();
        // The link only starts an intent, and Robolectric does not launch it, so the screen is
        // built from that intent.
        Intent intent = app().getNextStartedActivity();
        assertEquals(GaoKaoQuestionExplainActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(GaoKaoQuestionExplainActivity.class, intent).setup().get();
        TestSupport.settle();
    }

    private ExplainFragment list() {
        return (ExplainFragment) screen.getSupportFragmentManager().findFragmentByTag("ExplainFragment");
    }

    private List<String> courseIds() {
        List<String> ids = new ArrayList<>();
        for (CourseQuestionResponse item : list().getData()) ids.add(item.course.id);
        return ids;
    }

    private TextView tab(int index) {
        DropDownMenu menu = (DropDownMenu) screen.findViewById(R.id.tv_question_dropDownMenu);
        // Tabs are the children of the menu's first child: index 0 is papers, 1 years, 2 exam
        // points.
        return (TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(index);
    }

    /** The choices of a tab's menu, in tab order. */
    private ListView menuList(int index) {
        // The drop lists are gathered in view order, which the helpers take to be tab order.
        List<ListView> lists = new ArrayList<>();
        collect(screen.findViewById(R.id.tv_question_dropDownMenu), lists);
        return lists.get(index);
    }

    private static void collect(View view, List<ListView> lists) {
        // Only lists with id lv_drop count, so any other ListView inside the menu does not shift
        // the indexes.
        if (view instanceof ListView && view.getId() == R.id.lv_drop) lists.add((ListView) view);
        // The walk does not descend into a ListView, so its row views are never searched.
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), lists);
        }
    }

    /** Opens the tab and taps its choices. */
    private void choose(int tab, int... positions) {
        tab(tab).performClick();
        ListView choices = menuList(tab);
        // Choice rows are taken straight from the adapter's getView and clicked, instead of being
        // found in a laid-out list.
        for (int position : positions) choices.getAdapter().getView(position, null, choices).performClick();
        TestSupport.settle();
    }

    /**
     * Several years can be picked, and they take effect on tv_sure, which is found beside the
     * years list in its parent.
     */
    private void confirmYears() {
        ((View) menuList(1).getParent()).findViewById(R.id.tv_sure).performClick();
        TestSupport.settle();
    }

    @Test public void menuFiltersTheExplainedQuestions() {
        Sessions.login("13900001203");
        openFromLink();
        assertEquals(screen.getString(R.string.gaokao_explain), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // Each menu lists the server's entries plus one leading "any" choice: 3 papers give 4
        // choices, and 5 exam points give 6.
        assertEquals(1 + 3, menuList(0).getAdapter().getCount());
        assertEquals(1 + 5, menuList(2).getAdapter().getCount());
        // The first page holds 10 of the 12 questions; onLoad fetches the remaining 2.
        assertEquals(10, list().getData().size());
        list().onLoad();
        TestSupport.settle();
        assertEquals(12, list().getData().size());

        // Position 0 is the "any" entry, so position 1 is the first paper.
        choose(0, 1);
        assertEquals("全国卷Ⅰ（理）", tab(0).getText().toString());
        assertEquals(Arrays.asList("c007", "c027", "c030", "c021", "c025", "c016"), courseIds());

        // Two years are picked, so the tab shows 多选 instead of a single year.
        choose(1, 2, 8);
        assertEquals("多选", tab(1).getText().toString());
        confirmYears();
        assertEquals(Arrays.asList("c027", "c016"), courseIds());
        // Position 0 clears the year filter, bringing back the six results for the paper alone.
        choose(1, 0);
        confirmYears();
        assertEquals(6, courseIds().size());

        // An exam point with no matching questions empties the list and changes the fragment's
        // view state.
        choose(2, 5);
        assertEquals("数学文化", tab(2).getText().toString());
        assertTrue(courseIds().isEmpty());
        assertEquals(2, list().currentViewState());
        choose(2, 1);
        assertEquals(Arrays.asList("c007", "c016"), courseIds());

        // With a menu open, the first back press closes the menu rather than the screen. The later
        // back press, with no menu open, finishes it.
        tab(0).performClick();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        RecyclerView rows = (RecyclerView) list().getView().findViewById(R.id.qs_recycler_view);
        // Rows exist only after a measure and layout pass. Row 1 is c016 under the last filter.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent course = app().getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c016", course.getStringExtra("bundle_key_course_id"));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test public void notLoggedInAsksForLogin() {
        Sessions.tourist();
        Robolectric.buildActivity(FragmentActivity.class).setup();
        DeepLinkUtils.applyLink(Uri.parse("grapemath://app/zhentiExplain"));
        TestSupport.settle();
        assertEquals(AccountActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void emptyPaperListLeavesOnlyAny() {
        Sessions.login("13900001204");
        Store store = TestSupport.server().store();
        // replaceNceeTypes returns the old paper list, which the finally restores even if opening
        // fails, so later tests sharing the store still see it.
        List<Store.NceeType> papers = store.replaceNceeTypes(Collections.<Store.NceeType>emptyList());
        try {
            openFromLink();
        } finally {
            store.replaceNceeTypes(papers);
        }
        // With no papers only the "any" choice remains, while the exam points are unchanged.
        assertEquals(1, menuList(0).getAdapter().getCount());
        assertEquals(1 + 5, menuList(2).getAdapter().getCount());
    }
}
