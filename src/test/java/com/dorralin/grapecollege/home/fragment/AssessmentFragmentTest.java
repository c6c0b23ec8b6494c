/*
 * Walks the ability assessment tab from a tourist, to a logged-in user, to one node's detail. As a
 * tourist, the fragment sits in its error state with the login prompt, and its second action opens
 * AccountActivity. After Sessions.login, the test posts the login-success event through QsHelper;
 * the fragment reacts by loading and switches to content with five abilities. Clicking the first
 * ability starts AbilityActivity with the node as a Serializable extra, and that same intent
 * builds the detail screen. The private helpers read the shadow application, a TextView's text and
 * a resolved colour.
 */
package com.dorralin.grapecollege.home.fragment;

import static com.dorralin.grapecollege.favorite.FavoriteActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.ability.AbilityActivity;
import com.dorralin.grapecollege.ability.fragment.AbilityFragmentList;
import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.rn.activity.PointExercise;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.QsViewHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import app.event.LoginEvents;
import app.response.KnowledgePointNode;

/**
 * The ability assessment tab: the login prompt while logged out, the abilities of GET /abilities
 * after login, and a node's detail whose expanded row opens its practice.
 */
@RunWith(RobolectricTestRunner.class)
public class AssessmentFragmentTest {
    /**
     * Host and detail-activity controllers, destroyed together after the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After public void tearDown() {
        for (ActivityController<?> controller : controllers) controller.destroy();
    }

    private static ShadowApplication app() {
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Resolves a colour resource to its int value, so it can be compared with getCurrentTextColor.
     */
    private static int color(int colorId) {
        return QsHelper.getInstance().getColor(colorId);
    }

    @Test public void loginPromptThenAbilitiesThenDetailAndPractice() {
        TestSupport.server();
        Sessions.tourist();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        controllers.add(host);
        AssessmentFragment fragment = (AssessmentFragment) AssessmentFragment.newInstance();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestSupport.settle();
        View root = fragment.getView();
        // The login request is shown through the fragment's error state, with tv_error holding the
        // prompt.
        assertEquals(QsViewHelper.STATE_ERROR, fragment.currentViewState());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_before), text(root, R.id.tv_error));
        root.findViewById(R.id.tv_error2).performClick();
        assertEquals(AccountActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());

        Sessions.login("13900000083");
        // The fragment learns of the login through this event; settle() then lets its request for
        // abilities finish.
        QsHelper.getInstance().eventPost(new LoginEvents.LoginResult(LoginEvents.LoginType.TYPE_LOGIN_SUCCESS));
        TestSupport.settle();
        assertEquals(QsViewHelper.STATE_CONTENT, fragment.currentViewState());
        assertEquals(5, fragment.getData().size());
        ListView list = fragment.getListView();
        // A ListView has no child views until measured and laid out; doing so lets getChildAt(0)
        // return the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View first = list.getChildAt(0);
        assertEquals("函数与导数", text(first, R.id.tv_assessment_item_title));
        assertEquals("68%", text(first, R.id.tv_assessment_item_precent));
        // performItemClick at position 0 goes through the list's item-click listener, as a tap
        // would.
        list.performItemClick(first, 0, 0);
        Intent intent = app().getNextStartedActivity();
        assertEquals(AbilityActivity.class.getName(), intent.getComponent().getClassName());
        KnowledgePointNode node = (KnowledgePointNode) intent.getSerializableExtra("bundle_key_data");
        assertEquals("a01", node.kpointId);

        // the detail: the node's children, colour bands by score, one row expanded at a time
        ActivityController<AbilityActivity> detail = Robolectric.buildActivity(AbilityActivity.class, intent).setup();
        controllers.add(detail);
        TestSupport.settle();
        // The list fragment is found by its tag. row() from FavoriteActivityTest lays out its
        // recycler to reach individual rows.
        View list2 = ((AbilityFragmentList) detail.get().getSupportFragmentManager().findFragmentByTag("AbilityFragmentList")).getView();
        assertEquals("知识点  3", text(list2, R.id.tv_power_knowledge));
        // Row 0 and row 1 fall in different score bands, green and light gold. Row 2 has no score
        // and shows "--" instead of a percentage.
        assertEquals(color(R.color.color_green), ((TextView) row(list2, 0).findViewById(R.id.tv_ability_correctPersent)).getCurrentTextColor());
        assertEquals(color(R.color.color_lightGold), ((TextView) row(list2, 1).findViewById(R.id.tv_ability_correctPersent)).getCurrentTextColor());
        assertEquals("--", text(row(list2, 2), R.id.tv_ability_correctPersent));
        // Tapping a row reveals its practice link, and tapping another row hides the first one's
        // link, so only one row is expanded at a time.
        row(list2, 0).performClick();
        assertEquals(View.VISIBLE, row(list2, 0).findViewById(R.id.tv_go_question).getVisibility());
        row(list2, 1).performClick();
        TestSupport.settle();
        assertEquals(View.GONE, row(list2, 0).findViewById(R.id.tv_go_question).getVisibility());
        row(list2, 1).findViewById(R.id.tv_go_question).performClick();
        TestSupport.settle();
        Intent practice = app().getNextStartedActivity();
        assertEquals(PointExercise.class.getName(), practice.getComponent().getClassName());
        // The practice screen receives the child's point id and name as separate string extras.
        assertEquals("kp02", practice.getStringExtra("pointId"));
        assertEquals("函数的零点与导数", practice.getStringExtra("pointName"));
    }
}
