/*
 * Seeds eleven purchased courses, c001 to c011, for a logged-in user and opens the
 * purchased-courses screen. The first page shows ten, newest first, and onLoad appends the
 * eleventh at index 10. Tapping the top row opens its course detail. PayFlows supplies the
 * purchase, the list layout, the text reading and the started-intent helpers, and settle() after
 * each step waits for the paged request.
 */
package com.dorralin.grapecollege.hasbuy;

import static com.dorralin.grapecollege.pay.PayFlows.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.course.CourseDetailActivity;
import com.dorralin.grapecollege.hasbuy.fragment.HasBuyFragment;
import com.dorralin.grapecollege.pay.PayFlows;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.Store;

/**
 * Purchased courses (GET /user/course): the first page, the next page appended, a row opening its
 * course.
 */
@RunWith(RobolectricTestRunner.class)
public class HasBuyActivityTest {
    /**
     * Set once the activity is built, and destroyed in tearDown when set.
     */
    private ActivityController<HasBuyActivity> controller;

    @After public void tearDown() {
        if (controller != null) controller.destroy();
    }

    @Test public void pagesAppendAndRowOpensCourse() {
        Store store = TestSupport.server().store();
        Sessions.login("13911000061");
        // Each course is bought through PayFlows and the order marked paid in the store; c011,
        // bought last, comes back first.
        for (int i = 1; i <= 11; i++) store.markPaid(PayFlows.buyCourse(String.format("c%03d", i)));
        controller = Robolectric.buildActivity(HasBuyActivity.class).setup();
        TestSupport.settle();
        HasBuyFragment fragment = (HasBuyFragment) controller.get().getSupportFragmentManager().findFragmentByTag("HasBuyFragment");
        assertEquals(10, fragment.getData().size());
        assertEquals("c011", fragment.getData().get(0).course.id);

        // onLoad is what the list calls on reaching its loading footer. Calling it directly
        // fetches page two, which holds only c001.
        fragment.onLoad();
        TestSupport.settle();
        assertEquals(11, fragment.getData().size());
        assertEquals("c001", fragment.getData().get(10).course.id);

        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.qs_recycler_view);
        // Lays the list out so row 0 has a bound view holder.
        PayFlows.layout(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row shows the course name as the store holds it for c011.
        assertEquals(store.course("c011").name, text(row, R.id.tv_course_name));
        row.performClick();
        TestSupport.settle();
        Intent course = PayFlows.nextStarted();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c011", course.getStringExtra("bundle_key_course_id"));
    }
}
