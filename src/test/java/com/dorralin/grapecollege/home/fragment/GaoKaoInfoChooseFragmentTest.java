/*
 * Opens the home screen through HomeScreen, with the current position given by two system
 * properties, and taps the exam-point switch to reach GaoKaoInfoActivity. Choosing a year and a
 * subject enables the button, which saves both and moves to the region picker. Drilling down
 * province, city and district saves the region id, finishes the activity and returns home to the
 * exam-point page. The choose and names helpers click and read the LocationChooseFragment's list.
 */
package com.dorralin.grapecollege.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.home.GaoKaoInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.config.UserConfig;
import app.response.RegionResult;

/**
 * The exam profile: year and subject, then the region, from the home tab's exam-point
 * switch; the current region comes from the position the location stand-in reports.
 */
@RunWith(RobolectricTestRunner.class)
public class GaoKaoInfoChooseFragmentTest {
    private HomeScreen home;

    /**
     * The properties are JVM-wide, so they are cleared here even after a failure, and the home
     * screen is closed.
     */
    @After public void close() {
        System.clearProperty("grapecollege.location.lon");
        System.clearProperty("grapecollege.location.lat");
        if (home != null) home.close();
    }

    @Test public void yearSubjectThenRegion() {
        // Longitude and latitude read as the device's position; the fragment shows the region they
        // resolve to as the current location.
        System.setProperty("grapecollege.location.lon", "113.93");
        System.setProperty("grapecollege.location.lat", "22.54");
        home = HomeScreen.open();
        home.main.getView().findViewById(R.id.ll_right).performClick();
        Intent intent = HomeScreen.nextStarted();
        assertEquals(GaoKaoInfoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GaoKaoInfoActivity> info = Robolectric.buildActivity(GaoKaoInfoActivity.class, intent).setup();
        View view = HomeScreen.find(info.get(), GaoKaoInfoChooseFragment.class).get(0).getView();

        // The years offered start at the current year, but never before 2018: left is that year,
        // center is year + 1, right is year + 2.
        int year = Math.max(Calendar.getInstance().get(Calendar.YEAR), 2018);
        assertEquals(String.valueOf(year), text(view, R.id.tv_year_left));
        assertEquals(String.valueOf(year + 2), text(view, R.id.tv_year_right));
        View button = view.findViewById(R.id.tv_button);
        assertFalse(button.isEnabled());
        view.findViewById(R.id.tv_year_center).performClick();
        // A year alone does not enable the button; a subject must be chosen too.
        assertFalse("no subject yet", button.isEnabled());
        view.findViewById(R.id.tv_subject_left).performClick();
        assertTrue(button.isEnabled());
        button.performClick();
        TestSupport.settle();
        // The center year (year + 1) and the left subject, saved as "SCIENCE".
        assertEquals(year + 1, UserConfig.getInstance().nceeYear);
        assertEquals("SCIENCE", UserConfig.getInstance().major);

        LocationChooseFragment location = HomeScreen.find(info.get(), LocationChooseFragment.class).get(0);
        assertEquals("广东省 深圳市 南山区", text(location.getView(), R.id.tv_current_location));
        assertEquals(Arrays.asList("北京市", "广东省", "江苏省"), names(location));
        choose(location, "广东省");
        assertEquals(Arrays.asList("广州市", "深圳市"), names(location));
        choose(location, "深圳市");
        assertEquals(Arrays.asList("南山区", "福田区"), names(location));
        choose(location, "福田区");
        // After three choices, the container holds three children.
        assertEquals(3, ((ViewGroup) location.getView().findViewById(R.id.vg_container)).getChildCount());

        // The chosen district's id becomes the saved region id.
        assertEquals("440304", UserConfig.getInstance().regionId);
        assertTrue(info.get().isFinishing());
        // Page index 1 of the home view pager is the exam-point page.
        assertEquals("back on the exam-point half", 1, home.main.getViewPager().getCurrentItem());
    }

    private static void choose(LocationChooseFragment location, String name) {
        int position = names(location).indexOf(name);
        // The click goes by position alone: the view passed is null, and the position doubles as
        // the id.
        location.getListView().performItemClick(null, position, position);
        TestSupport.settle();
    }

    /**
     * Names of the regions the list currently shows, at whichever level has been reached.
     */
    private static List<String> names(LocationChooseFragment location) {
        List<String> names = new ArrayList<>();
        for (RegionResult.Region region : location.getData()) names.add(region.name);
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
