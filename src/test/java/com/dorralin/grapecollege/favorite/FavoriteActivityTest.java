/*
 * Exercises the favourites screen against the test server. The store is seeded with twelve
 * collections, c001 to c012, with values 1 to 12. The first page shows ten of them, highest value
 * first, and onLoad fetches the other two. A row tap opens its course, and edit mode deletes a
 * selection and then everything. Each deletion is checked in three places: the fragment's data,
 * the store's count, and the Authorization header the server last saw on the DELETE route, which
 * shows whether a request went out. The public static helpers row, ids and click are reused by
 * other tests.
 */
package com.dorralin.grapecollege.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.course.CourseDetailActivity;
import com.dorralin.grapecollege.favorite.fragment.FavoriteFragment;
import com.garletix.qsbase.mvp.QsViewHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;
import app.config.Item;
import app.response.CourseInfo;

/**
 * Favourites: the caller's list from GET /users/courses/collections (paged), edit mode, delete
 * through DELETE /users/courses/collections, the empty view, and a row opening its course.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    /**
     * Kept so tearDown can destroy the activity; it stays null if the test fails before building
     * it.
     */
    private ActivityController<FavoriteActivity> controller;

    @After public void tearDown() {
        if (controller != null) controller.destroy();
    }

    /** The row at the position, laid out (the list is sized by hand: nothing draws here). */
    public static View row(View root, int position) {
        // Measuring at exactly 1080x8000 and laying out makes the RecyclerView bind view holders,
        // since nothing draws here. A position with no laid-out holder makes
        // findViewHolderForAdapterPosition return null, and the .itemView access then throws.
        RecyclerView list = (RecyclerView) root.findViewById(R.id.qs_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Course ids of the items in list order, so an expected order can be checked in one assertion.
     */
    public static List<String> ids(List<Item<CourseInfo>> data) {
        List<String> ids = new ArrayList<>();
        for (Item<CourseInfo> item : data) ids.add(item.value.id);
        return ids;
    }

    /**
     * Clicks the view, then settles so any request the click sends has completed before the caller
     * asserts.
     */
    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        TestSupport.settle();
    }

    @Test public void listEditDeleteAndOpen() {
        ApiServer server = TestSupport.server();
        String auth = "Bearer " + Sessions.login("13900000081").accessToken;
        Store.User user = server.store().userByPhone("13900000081");
        synchronized (server.store()) {
            // Ids are zero-padded to three digits (c001 to c012), and their values 1 to 12 decide
            // the order: c012, with value 12, comes first.
            for (int i = 1; i <= 12; i++) user.collections.put(String.format("c%03d", i), (long) i);
        }
        controller = Robolectric.buildActivity(FavoriteActivity.class).setup();
        TestSupport.settle();
        FavoriteActivity activity = controller.get();
        FavoriteFragment fragment = (FavoriteFragment) activity.getSupportFragmentManager().findFragmentByTag("FavoriteFragment");
        View root = fragment.getView();
        // The first page holds ten items, c012 down to c003, which leaves c002 and c001 for
        // onLoad.
        assertEquals(Arrays.asList("c012", "c011", "c010", "c009", "c008", "c007", "c006", "c005", "c004", "c003"), ids(fragment.getData()));
        fragment.onLoad();                          // the list reached its loading footer
        TestSupport.settle();
        assertEquals(12, fragment.getData().size());

        row(root, 0).performClick();                // a tap outside edit mode opens the course
        TestSupport.settle();
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c012", intent.getStringExtra("bundle_key_course_id"));

        ImageView edit = activity.findViewById(R.id.iv_edit);    // the edit button shows an image
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertTrue(edit.getDrawable().getIntrinsicWidth() > 0);
        click(activity.getWindow().getDecorView(), R.id.iv_edit);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_foot_2_tv).getVisibility());
        assertEquals(View.VISIBLE, row(root, 0).findViewById(R.id.cb_delete).getVisibility());
        click(root, R.id.tv_right);                 // nothing selected: no request
        // Checked with assertNotEquals rather than for null, because the header may be missing or
        // belong to another test's login; it just must not carry this login's token.
        assertNotEquals(auth, server.lastHeader("DELETE /users/courses/collections", "Authorization"));
        assertEquals(12, fragment.getData().size());

        row(root, 0).performClick();
        row(root, 1).performClick();
        TestSupport.settle();
        // In edit mode a row tap toggles its selection instead of opening the course, and the
        // delete label counts the selected rows.
        assertEquals("删除(2)", ((TextView) root.findViewById(R.id.tv_right)).getText().toString());
        click(root, R.id.tv_right);
        assertEquals(auth, server.lastHeader("DELETE /users/courses/collections", "Authorization"));
        assertEquals(10, fragment.getData().size());
        // Deleting rows 0 and 1 (c012 and c011) leaves c010 on top, with ten items both in the
        // fragment and in the store.
        assertEquals("c010", fragment.getData().get(0).value.id);
        synchronized (server.store()) {
            assertEquals(10, user.collections.size());
        }

        // tv_left selects every remaining row, so the label reads 10. Deleting them empties the
        // store and switches the fragment to its empty state with the no-collections text.
        click(root, R.id.tv_left);                  // select all, then delete them
        assertEquals("删除(10)", ((TextView) root.findViewById(R.id.tv_right)).getText().toString());
        click(root, R.id.tv_right);
        assertEquals(QsViewHelper.STATE_EMPTY, fragment.currentViewState());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_collections_empty),
                ((TextView) root.findViewById(R.id.tv_empty)).getText().toString());
        synchronized (server.store()) {
            assertEquals(0, user.collections.size());
        }
    }
}
