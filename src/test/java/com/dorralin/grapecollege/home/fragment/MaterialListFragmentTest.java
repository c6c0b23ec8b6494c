/*
 * Checks MaterialListFragment, the paged course list under each chapter tab and each exam-point
 * tab, against the seeded server data. The first two tests reach it through HomeScreen and the
 * current page of SynchronizationFragment or GaoKaoFragment. The last two host it directly in a
 * bare FragmentActivity after TestSupport.server() has set up the server. More pages are asked for
 * with onLoad and finished with TestSupport.settle. Row views are built straight from the adapter
 * to read prices and to click, and started screens are read back as intents from
 * HomeScreen.nextStarted.
 */
package com.dorralin.grapecollege.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.common.aspect.LoginAspect;
import com.dorralin.grapecollege.course.CourseDetailActivity;
import com.dorralin.grapecollege.rn.activity.CollegeEntrancePractiseText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.keys.AppKeys;
import app.response.CourseInfo;

/**
 * The course list of a chapter or an exam point, reached from the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialListFragmentTest {
    private HomeScreen home;

    @After public void close() {
        if (home != null) home.close();
    }

    @Test public void chapterCoursesPageAndOpen() {
        home = HomeScreen.open();
        SynchronizationFragment sync = HomeScreen.find(home.controller.get(), SynchronizationFragment.class).get(0);
        MaterialListFragment list = (MaterialListFragment) sync.getCurrentFragment();
        // The first page holds 10 rows; onLoad asks for the next page, which adds the remaining 2
        // of the chapter's 12 courses, giving 12.
        assertEquals("first page of chapter c10111's 12 courses", 10, list.getData().size());
        list.onLoad();
        TestSupport.settle();
        assertEquals(12, list.getData().size());

        // c004 is free; a tap on its row opens the course screen.
        CourseInfo free = list.getData().get(3);
        assertEquals("c004", free.id);
        // getView with a null convertView inflates a new row for position 3, so the check does not
        // depend on the ListView's own recycled rows.
        View row = list.getAdapter().getView(3, null, list.getListView());
        assertEquals("免费", ((TextView) row.findViewById(R.id.tv_orderInfo_amount)).getText().toString());
        // A free course shows the free label and hides the old price; a paid one, row 0, shows
        // both its current price and its old price.
        assertEquals(View.GONE, row.findViewById(R.id.tv_old_price).getVisibility());
        View paid = list.getAdapter().getView(0, null, list.getListView());
        assertEquals("¥9.9", ((TextView) paid.findViewById(R.id.tv_orderInfo_amount)).getText().toString());
        assertEquals("¥19.9", ((TextView) paid.findViewById(R.id.tv_old_price)).getText().toString());
        row.findViewById(R.id.ll_content).performClick();
        // The course screen receives the course id, the video id and the video type as string
        // extras under these keys.
        Intent intent = HomeScreen.nextStarted();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c004", intent.getStringExtra("bundle_key_course_id"));
        assertEquals("v004", intent.getStringExtra("bundle_key_video_id"));
        assertEquals("BASIS", intent.getStringExtra("bundle_key_video_type"));
    }

    @Test public void examPointCoursesStatsAndPractice() {
        home = HomeScreen.open();
        HomeScreen.setExamProfile(2026, "SCIENCE", "440305");
        home.main.getView().findViewById(R.id.ll_right).performClick();
        TestSupport.settle();
        GaoKaoFragment gaokao = HomeScreen.find(home.controller.get(), GaoKaoFragment.class).get(0);
        MaterialListFragment list = (MaterialListFragment) gaokao.getCurrentFragment();
        View header = list.getView();
        assertEquals(10, list.getData().size());
        // For an exam point the list's view also carries a statistics header: years the point
        // appeared, average score, and question counts by type.
        assertEquals("近年来出现3次", text(header, R.id.tv_stats_yearsNum));
        assertEquals("平均12分", text(header, R.id.tv_stats_avgValue));
        assertEquals("选择题2道", text(header, R.id.tv_stats_choice));
        assertEquals("填空题1道", text(header, R.id.tv_stats_fillin));
        assertEquals("解答题1道", text(header, R.id.tv_stats_shortanswer));

        // Practice needs a login: the login screen opens, and its success opens the practice.
        header.findViewById(R.id.tv_gaokao_text).performClick();
        TestSupport.settle();
        Intent login = HomeScreen.nextStarted();
        assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
        // Success reported with the request code from the login intent replays the click that
        // asked for the login, which then starts practice for ep01, the current exam point.
        LoginAspect.onLoginComplete(login.getLongExtra("bundle_key_request_code", 0), true);
        Intent practice = HomeScreen.nextStarted();
        assertEquals(CollegeEntrancePractiseText.class.getName(), practice.getComponent().getClassName());
        assertEquals("ep01", practice.getStringExtra("examPointId"));

        // ep05 was never asked: empty statistics leave the header as it is.
        gaokao.getViewPager().setCurrentItem(4);
        TestSupport.settle();
        MaterialListFragment never = (MaterialListFragment) gaokao.getCurrentFragment();
        assertEquals("", text(never.getView(), R.id.tv_stats_yearsNum));
        assertEquals("", text(never.getView(), R.id.tv_stats_avgValue));
    }

    @Test public void examPointListKeepsItsTypeWhenRecreated() {
        TestSupport.server();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MaterialListFragment.newInstance("ep01", AppKeys.examPointFilterType), "list").commitNow();
        TestSupport.settle();
        // recreate destroys and rebuilds the host; the restored fragment must still load as an
        // exam-point list, with the stats header filled and a first page of 10.
        host.recreate();
        TestSupport.settle();
        MaterialListFragment list = (MaterialListFragment) host.get().getSupportFragmentManager().findFragmentByTag("list");
        assertEquals("近年来出现3次", text(list.getView(), R.id.tv_stats_yearsNum));
        assertEquals(10, list.getData().size());
    }

    @Test public void noRequestWithoutIdOrBeforeAFirstPage() {
        TestSupport.server();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With a null id the fragment must send no request; a later onLoad, with no first page
        // yet, must not send an unpaged one either.
        MaterialListFragment list = (MaterialListFragment) MaterialListFragment.newInstance(null, AppKeys.chapterFilterType);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        TestSupport.settle();
        assertTrue(list.getData().isEmpty());
        list.onLoad();
        TestSupport.settle();
        assertTrue("an unpaged query would list every course", list.getData().isEmpty());
    }

    /**
     * Casts the found view to TextView; an id missing from root would make getText throw
     * NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
