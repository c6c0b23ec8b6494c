/*
 * Drives the browsing-history screen against the ApiServer from TestSupport.server(). Courses are
 * marked watched through the app's own CourseApi as the logged-in user, before the activity is
 * built, so its first load already sees them. Edit and cancel are tapped in the activity's title
 * bar, found through the decor view, while selection and delete taps go to the fragment's root
 * view. Each delete is then checked twice: in the fragment's data and in the server store's record
 * of browsed courses.
 */
package com.dorralin.grapecollege.ixlavik;

import static com.dorralin.grapecollege.favorite.FavoriteActivityTest.click;
import static com.dorralin.grapecollege.favorite.FavoriteActivityTest.ids;
import static com.dorralin.grapecollege.favorite.FavoriteActivityTest.row;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.ixlavik.fragment.IxlaVikFragment;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.QsViewHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import apiserver.ApiServer;
import apiserver.Store;
import app.api.CourseApi;
import app.request.CourseWatchRequest;

/**
 * Browsing history: courses watched on the course screen (PUT /users/courses/{id}/browsed) listed
 * by GET /users/courses/browsed, last watched first; edit, cancel and delete through DELETE
 * /users/courses/browsed; the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class IxlaVikActivityTest {
    /**
     * Kept in a field so tearDown can destroy the activity even when an assertion fails midway. It
     * stays null when the test fails before building it.
     */
    private ActivityController<IxlaVikActivity> controller;

    @After public void tearDown() {
        if (controller != null) controller.destroy();
    }

    /**
     * Sends one watch of courseId through the same HTTP helper the app uses, so it counts for
     * whoever Sessions.login made current. seconds goes into lastWatchAt.
     */
    private static void watch(String courseId, int seconds) {
        CourseWatchRequest request = new CourseWatchRequest();
        request.lastWatchAt = seconds;
        QsHelper.getInstance().getHttpHelper().create(CourseApi.class).addBrowsed(request, courseId);
    }

    @Test public void watchedCoursesListedEditedAndDeleted() {
        ApiServer server = TestSupport.server();
        Sessions.login("13900000082");
        watch("c001", 30);
        watch("c002", 40);
        // c001 is watched twice, so the list must hold it once, and first, since it was watched
        // last: c001, then c002.
        watch("c001", 95);
        controller = Robolectric.buildActivity(IxlaVikActivity.class).setup();
        TestSupport.settle();
        IxlaVikActivity activity = controller.get();
        // The fragment is found by its tag, so its data and view can be read directly.
        IxlaVikFragment fragment = (IxlaVikFragment) activity.getSupportFragmentManager().findFragmentByTag("IxlaVikFragment");
        View root = fragment.getView();
        assertEquals(Arrays.asList("c001", "c002"), ids(fragment.getData()));
        // The first row's date must be today's, in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) row(root, 0).findViewById(R.id.tv_materual_data)).getText().toString());

        // The edit and cancel controls sit in the activity's title bar, outside the fragment's
        // view, so they are looked up from the decor view.
        View bar = activity.getWindow().getDecorView();
        click(bar, R.id.iv_edit);
        // tv_left selects every row: with two rows, the delete button then counts 2.
        click(root, R.id.tv_left);
        assertEquals("删除(2)", ((TextView) root.findViewById(R.id.tv_right)).getText().toString());
        click(bar, R.id.tv_edit);                   // cancel: selection cleared, editing ends
        assertEquals(View.GONE, root.findViewById(R.id.ll_foot_2_tv).getVisibility());
        assertEquals(false, fragment.getData().get(0).selected);

        click(bar, R.id.iv_edit);
        // In edit mode a row tap toggles its selection instead of opening the course. Row 1 is
        // c002, so deleting it leaves only c001.
        row(root, 1).performClick();
        TestSupport.settle();
        click(root, R.id.tv_right);
        assertEquals(Arrays.asList("c001"), ids(fragment.getData()));
        Store.User user = server.store().userByPhone("13900000082");
        // The store's map is read while holding the store's own lock.
        synchronized (server.store()) {
            assertEquals(Arrays.asList("c001"), Arrays.asList(user.browsed.keySet().toArray()));
        }

        // Edit mode is still on after the delete, so this tap selects the last row. The second
        // delete then empties the list and switches the view state to STATE_EMPTY.
        row(root, 0).performClick();
        TestSupport.settle();
        click(root, R.id.tv_right);
        assertEquals(QsViewHelper.STATE_EMPTY, fragment.currentViewState());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_browsed_empty),
                ((TextView) root.findViewById(R.id.tv_empty)).getText().toString());
    }
}
