/*
 * Starts ChooseSchoolActivity under Robolectric and takes the SchoolListFragment from its
 * container. The test checks three things. The presenter the fragment made is attached to that
 * fragment. A private @Bind field holds the very view found by id in the fragment's layout. After
 * the activity is paused, stopped and destroyed, the same presenter reports it is detached.
 */
package com.garletix.qsbase.mvp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.user.ChooseSchoolActivity;
import com.dorralin.grapecollege.user.fragment.SchoolListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import app.user.presenter.SchoolListPresenter;

/**
 * The school list is typed only through the app's BasePullListFragment: its presenter still comes
 * from that generic argument, its @Bind fields are filled from the fragment's view, and the
 * presenter lets go of the view when the screen goes.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterAndBindingTest {

    @Test public void presenterFromTheGenericArgumentAndFieldsBound() throws Exception {
        // Called before the activity is built, so anything the screen requests during setup has
        // the server in place.
        TestSupport.server();
        ActivityController<ChooseSchoolActivity> controller = Robolectric.buildActivity(ChooseSchoolActivity.class).setup();
        // Lets pending main-looper work run before the fragment is looked up.
        TestSupport.settle();
        SchoolListFragment<?> fragment = (SchoolListFragment<?>) controller.get().getSupportFragmentManager().findFragmentById(R.id.qs_fragment_container);
        SchoolListPresenter presenter = fragment.getPresenter();
        // The presenter's view must be the fragment object itself, not a copy or wrapper.
        assertSame(fragment, presenter.getView());
        assertFalse(presenter.isViewDetach());

        // saveView is private, so it is read by reflection; the test then compares it by identity
        // with tv_save in the fragment's own view.
        Field saveView = SchoolListFragment.class.getDeclaredField("saveView");
        saveView.setAccessible(true);
        View bound = (View) saveView.get(fragment);
        assertNotNull(bound);
        assertSame(fragment.getView().findViewById(R.id.tv_save), bound);

        // The presenter reference is kept from before teardown, so the check below is on the same
        // object the fragment used.
        controller.pause().stop().destroy();
        assertTrue(presenter.isViewDetach());
    }
}
