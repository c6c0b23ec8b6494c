/*
 * Drives the home screen from HomeScreen.open() under Robolectric and checks how its two halves,
 * synchronized study and exam points, respond to clicks, posted events and the seeded chapter and
 * exam-point data. Each test keeps its HomeScreen in the shared field so the @After hook can close
 * it even when an assertion fails. Clicks that start another screen are read back through
 * HomeScreen.nextStartedClass. Work queued by clicks or refreshes runs in TestSupport.settle
 * before results are checked. tabTitles reads the tab strip of either half, so both can be
 * compared as plain lists of titles.
 */
package com.dorralin.grapecollege.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.common.dialog.ChapterChooseDialog;
import com.dorralin.grapecollege.common.widget.refreshHeader.BeautyCircleRefreshHeader;
import com.dorralin.grapecollege.home.GaoKaoInfoActivity;
import com.dorralin.grapecollege.searcher.SearcherActivity;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.viewpager.headerpager.HeaderViewPager;
import com.garletix.qsbase.mvp.fragment.QsViewPagerFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.UserConfig;
import app.event.AuthEvents;
import app.event.CourseEvents;
import app.response.TextbookResult;
import app.user.DeepLinkEventType;

/**
 * The home tab: the switch between its halves, synchronized study and the exam points, against
 * the server stand-in's seed.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Set by each test; it stays null only if open() threw, which is why close() checks it first.
     */
    private HomeScreen home;

    @After public void close() {
        if (home != null) home.close();
    }

    @Test public void switchesHalvesByButtonsAndEvents() {
        home = HomeScreen.open();
        View root = home.main.getView();

        // Without an exam profile the click does not switch halves: it starts GaoKaoInfoActivity
        // and the pager stays on page 0.
        root.findViewById(R.id.ll_right).performClick();
        assertEquals("no exam profile yet", GaoKaoInfoActivity.class.getName(), HomeScreen.nextStartedClass());
        assertEquals(0, home.main.getViewPager().getCurrentItem());

        // Once year, subject type and region are stored, the same click moves the pager to page 1
        // and swaps which underline view is visible.
        HomeScreen.setExamProfile(2026, "SCIENCE", "440305");
        root.findViewById(R.id.ll_right).performClick();
        assertEquals(1, home.main.getViewPager().getCurrentItem());
        assertEquals(View.VISIBLE, root.findViewById(R.id.view_right).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.view_left).getVisibility());
        root.findViewById(R.id.ll_left).performClick();
        assertEquals(0, home.main.getViewPager().getCurrentItem());

        root.findViewById(R.id.iv_search).performClick();
        assertEquals(SearcherActivity.class.getName(), HomeScreen.nextStartedClass());

        // Events on the QsHelper bus move the pager too: TYPE_HOME_NECC selects page 1,
        // TYPE_HOME_SYNC page 0, and CourseCancel lands on page 1.
        QsHelper.getInstance().eventPost(new AuthEvents.TokenEvent(DeepLinkEventType.TYPE_HOME_NECC));
        assertEquals(1, home.main.getViewPager().getCurrentItem());
        QsHelper.getInstance().eventPost(new AuthEvents.TokenEvent(DeepLinkEventType.TYPE_HOME_SYNC));
        assertEquals(0, home.main.getViewPager().getCurrentItem());
        QsHelper.getInstance().eventPost(new CourseEvents.CourseCancel());
        assertEquals(1, home.main.getViewPager().getCurrentItem());
        // Returns to page 0, so the synchronized half is the one whose header scroll drives the
        // action bar below.
        root.findViewById(R.id.ll_left).performClick();

        // Past the header, the synchronized half pushes the action bar up with it.
        SynchronizationFragment sync = HomeScreen.find(home.controller.get(), SynchronizationFragment.class).get(0);
        HeaderViewPager header = (HeaderViewPager) sync.getView().findViewById(R.id.qs_header_pager);
        View actionbar = root.findViewById(R.id.vg_actionbar);
        // 100000 is far past any header height, so the header is scrolled fully away and the
        // action bar moves up; scrolling back to 0 must bring its translation back to exactly
        // zero.
        header.scrollTo(0, 100000);
        assertTrue(actionbar.getTranslationY() < 0);
        header.scrollTo(0, 0);
        assertEquals(0f, actionbar.getTranslationY(), 0f);
    }

    @Test public void synchronizedStudyShowsChaptersAndChangesVolume() {
        home = HomeScreen.open();
        SynchronizationFragment sync = HomeScreen.find(home.controller.get(), SynchronizationFragment.class).get(0);
        View view = sync.getView();
        // Banner, indicator and both operation icons are shown for the default volume's seed; the
        // indicator is visible only because the banner has more than one image.
        assertEquals(View.VISIBLE, view.findViewById(R.id.vg_banner).getVisibility());
        assertEquals("two banner images", View.VISIBLE, view.findViewById(R.id.cpi_indicator).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.vg_operation_left).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.vg_operation_right).getVisibility());
        assertEquals(Arrays.asList("集合与函数概念", "基本初等函数（Ⅰ）", "函数的应用"), tabTitles(sync));

        // The left icon links to the chapter shown (grapemath://app/courseTest?id=), behind the login.
        view.findViewById(R.id.vg_operation_left).performClick();
        // settle runs the queued login check, and a logged-out session is sent to AccountActivity
        // instead of the course test.
        TestSupport.settle();
        assertEquals(AccountActivity.class.getName(), HomeScreen.nextStartedClass());
        // The right icon links to grapemath://app/homePage?index=1, the exam-point half.
        view.findViewById(R.id.vg_operation_right).performClick();
        assertEquals(1, home.main.getViewPager().getCurrentItem());
        // Goes back to the synchronized half, because the right-icon click moved the pager away
        // from it.
        home.main.getView().findViewById(R.id.ll_left).performClick();

        view.findViewById(R.id.iv_tab_right).performClick();
        TestSupport.settle();
        ChapterChooseDialog dialog = HomeScreen.find(home.controller.get(), ChapterChooseDialog.class).get(0);
        // Dialog entries are found by tag, here volume id 1012; choosing one saves it in
        // UserConfig and reloads the chapter tabs with that volume's chapters.
        dialog.getView().findViewWithTag("1012").performClick();
        TestSupport.settle();
        assertEquals("1012", UserConfig.getInstance().textbookVolumeId);
        assertEquals(Arrays.asList("三角函数", "平面向量", "三角恒等变换"), tabTitles(sync));

        // A pull reloads; the circle shows while it runs.
        BeautyCircleRefreshHeader circle = (BeautyCircleRefreshHeader) view.findViewById(R.id.bcrh_refresh);
        // autoRefresh shows the circle header at once; the load finishes only inside settle, after
        // which isRefreshing must be false again.
        sync.getPtrFrameLayout().autoRefresh();
        assertEquals(View.VISIBLE, circle.getVisibility());
        TestSupport.settle();
        assertFalse(sync.getPtrFrameLayout().isRefreshing());
    }

    @Test public void emptyChapterListKeepsThePages() {
        home = HomeScreen.open();
        SynchronizationFragment sync = HomeScreen.find(home.controller.get(), SynchronizationFragment.class).get(0);
        // The textbook chooser saved volume 1032, which has no chapters, and says so.
        UserConfig.getInstance().textbookTypeId = "103";
        UserConfig.getInstance().textbookVolumeId = "1032";
        // The refresh is started first so the test can check that an empty CourseListLoaded still
        // ends it.
        sync.startRefreshing();
        // An empty volume list must not clear the pages: the tab titles stay the ones loaded
        // earlier for the default volume.
        QsHelper.getInstance().eventPost(new CourseEvents.CourseListLoaded(new ArrayList<TextbookResult.TextbookVolume>()));
        TestSupport.settle();
        assertEquals(Arrays.asList("集合与函数概念", "基本初等函数（Ⅰ）", "函数的应用"), tabTitles(sync));
        assertFalse(sync.getPtrFrameLayout().isRefreshing());
    }

    @Test public void examPointsShowOneTabEachAndJump() {
        home = HomeScreen.open();
        HomeScreen.setExamProfile(2026, "SCIENCE", "440305");
        home.main.getView().findViewById(R.id.ll_right).performClick();
        TestSupport.settle();
        GaoKaoFragment gaokao = HomeScreen.find(home.controller.get(), GaoKaoFragment.class).get(0);
        View view = gaokao.getView();
        // Unlike the synchronized half, the exam-point half hides its banner and leaves the right
        // icon INVISIBLE, not GONE, so the icon still takes its layout space.
        assertEquals("the NCEE banner is switched off", View.GONE, view.findViewById(R.id.vg_banner).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.vg_operation_left).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.vg_operation_right).getVisibility());
        // One tab per seeded exam point, in the seed's order.
        assertEquals(Arrays.asList("函数与导数", "三角函数与解三角形", "圆锥曲线", "立体几何", "数学文化"), tabTitles(gaokao));

        TextView more = (TextView) view.findViewById(R.id.iv_tab_right);
        assertEquals("更多考点", more.getText().toString());
        more.performClick();
        TestSupport.settle();
        ChapterChooseDialog dialog = HomeScreen.find(home.controller.get(), ChapterChooseDialog.class).get(0);
        // Choosing ep03 in the dialog makes the pager jump to index 2, the tab of that exam point.
        dialog.getView().findViewWithTag("ep03").performClick();
        assertEquals(2, gaokao.getViewPager().getCurrentItem());
    }

    /**
     * Walks the tab strip until getTabAt returns null, so no count is needed and an empty strip
     * gives an empty list; each tab is cast to TextView, so a tab of another view type would throw
     * ClassCastException.
     */
    static List<String> tabTitles(QsViewPagerFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; fragment.getTabs().getTabAt(i) != null; i++) {
            titles.add(((TextView) fragment.getTabs().getTabAt(i)).getText().toString());
        }
        return titles;
    }
}
