/*
 * Drives AccountActivity through Robolectric against the shared ApiServer. Verification codes are
 * read from its Store, and the tests check AppConfig, UserConfig, the toasts, the started activity
 * and the LoginEvents seen by a Sessions.Recorder. Each test starts from a fresh tourist session
 * made by Sessions.tourist. open builds the screen with optional extras and settles the looper and
 * pools before any view is read. Helpers fill in textbook choices and repeat the full on-screen
 * login, so the merging of choices can be checked across two accounts.
 */
package com.dorralin.grapecollege.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.home.fragment.MineFragment;
import com.dorralin.grapecollege.welcome.MaterialChooseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import apiserver.ApiServer;
import apiserver.Store;
import app.config.AppConfig;
import app.config.UserConfig;
import app.event.LoginEvents.LoginType;

/**
 * Log in or register from the login screen, its checks and cancel, the tourist's choices kept at a
 * login, and the 401 entry.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private ApiServer server;
    private ActivityController<AccountActivity> controller;
    /**
     * Each test instance gets its own recorder, which setUp registers and tearDown unregisters, so
     * only that test's events are counted.
     */
    private final Sessions.Recorder recorder = new Sessions.Recorder();

    @Before public void setUp() {
        server = TestSupport.server();
        Sessions.tourist();
        recorder.register();
    }

    @After public void tearDown() {
        recorder.unregister();
        if (controller != null) controller.destroy();
        // Calling server() again resets the base-URL property, which the network-error test points
        // at an unreachable port.
        TestSupport.server();
    }

    private AccountActivity open(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class);
        if (extras != null) intent.putExtras(extras);
        // setup() runs create, start and resume, and then settle lets the screen's first requests
        // finish.
        controller = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        TestSupport.settle();
        return controller.get();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test public void newUserFromHasAccountLogsInAndGoesOnToTheTextbookChooser() {
        Bundle extras = new Bundle();
        // With this extra, a successful login continues to MaterialChooseActivity, as the end of
        // the test checks.
        extras.putString("has_account_key", "has_account_value");
        AccountActivity activity = open(extras);
        EditText phone = activity.findViewById(R.id.et_phone);
        EditText code = activity.findViewById(R.id.et_verify);
        TextView getCode = activity.findViewById(R.id.tv_get_verify);
        TextView login = activity.findViewById(R.id.tv_button);

        phone.setText("13900000001");
        getCode.performClick();
        // The tap starts the countdown at 60 at once and makes the button unclickable, before the
        // send request has settled.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.verify_count_down, 60), getCode.getText().toString());
        assertFalse(getCode.isClickable());
        TestSupport.settle();
        assertEquals(text(R.string.send_verify_success), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isEnabled());

        // The Store keeps the last code it sent for each phone, so the test types exactly what the
        // server expects; login becomes enabled only once a code is present.
        code.setText(server.store().lastCode("13900000001"));
        assertTrue(login.isEnabled());
        login.performClick();
        TestSupport.settle();

        assertTrue(AppConfig.getInstance().isLoggedIn());
        // After login, userToken holds the phone number and userAccount holds a token that the
        // Store maps back to the same user.
        assertEquals("13900000001", AppConfig.getInstance().userToken);
        assertEquals(server.store().userByPhone("13900000001"), server.store().userByToken(AppConfig.getInstance().userAccount));
        assertEquals("13900000001", UserConfig.getInstance().userPhone);
        assertEquals(Collections.singletonList(LoginType.TYPE_LOGIN_SUCCESS), recorder.events());
        assertEquals(MaterialChooseActivity.class.getName(),
                shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test public void badPhoneWrongCodeAndNetworkErrorGetTheirToasts() {
        AccountActivity activity = open(null);
        EditText phone = activity.findViewById(R.id.et_phone);
        EditText code = activity.findViewById(R.id.et_verify);
        TextView getCode = activity.findViewById(R.id.tv_get_verify);

        // The screen refuses this number locally: a toast appears, the button stays clickable and
        // the Store records no code.
        phone.setText("12345678901");
        getCode.performClick();
        TestSupport.settle();
        assertEquals(text(R.string.please_input_correct_cell_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isClickable());
        assertNull(server.store().lastCode("12345678901"));

        phone.setText("13900000002");
        getCode.performClick();
        TestSupport.settle();
        String sent = server.store().lastCode("13900000002");
        // Picks a code sure to differ from the one sent: "111111" when "000000" went out,
        // otherwise "000000".
        code.setText(sent.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.tv_button).performClick();
        TestSupport.settle();
        assertEquals(text(R.string.verify_error), ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.getInstance().isLoggedIn());

        // Port 1 on loopback is expected to refuse the connection, so even the correct code now
        // ends in the network-error toast and the screen stays open; tearDown restores the base
        // URL.
        System.setProperty("grapecollege.api.baseUrl", "http://127.0.0.1:1/api/v1.3");
        code.setText(sent);
        activity.findViewById(R.id.tv_button).performClick();
        TestSupport.settle();
        assertEquals(text(R.string.network_error_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.getInstance().isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test public void cancelLogsOutAHalfSessionAndReturns() {
        // The session is logged in outside the screen; cancel logs it out and posts exactly one
        // TYPE_LOGIN_CANCEL.
        Sessions.login("13900000003");
        AccountActivity activity = open(null);
        activity.findViewById(R.id.iv_login_cancel).performClick();
        TestSupport.settle();
        assertFalse(AppConfig.getInstance().isLoggedIn());
        assertEquals(Collections.singletonList(LoginType.TYPE_LOGIN_CANCEL), recorder.events());
        assertTrue(activity.isFinishing());
    }

    @Test public void expiredSessionIsLoggedOutOnTheServerWithANewTouristToken() {
        String userToken = Sessions.login("13900000004").accessToken;
        String oldTourist = AppConfig.getInstance().touristToken;
        ActivityController<FragmentActivity> tab = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches MineFragment at once, so its name label can be read now and checked
        // later for the change back to the tourist text.
        tab.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFragment.newInstance()).commitNow();
        TestSupport.settle();
        TextView name = tab.get().findViewById(R.id.tv_name);
        assertEquals("13900000004", name.getText().toString());
        Bundle extras = new Bundle();
        // With this extra the screen logs out while opening. By the time open has settled, the
        // Store no longer knows the user's token and a new tourist token is in place.
        extras.putString("errro_401_key", "errro_401_value");
        AccountActivity activity = open(extras);

        assertFalse(AppConfig.getInstance().isLoggedIn());
        assertNull(server.store().userByToken(userToken));
        String tourist = AppConfig.getInstance().touristToken;
        assertNotEquals(oldTourist, tourist);
        assertTrue(server.store().userByToken(tourist).isTourist());
        // The single TYPE_LOGOUT is checked only after back is pressed, along with the tab's label
        // falling back to login_or_register.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.settle();
        assertEquals(Collections.singletonList(LoginType.TYPE_LOGOUT), recorder.events());
        assertEquals("the \"me\" tab shows the tourist", text(R.string.login_or_register), name.getText().toString());
        tab.destroy();
    }

    private static void choose(String typeId, String typeName, String volumeId, int year, String regionId) {
        UserConfig config = UserConfig.getInstance();
        config.textbookTypeId = typeId;
        // typeName is stored in UserConfig.province; assertChoices never reads it back.
        config.province = typeName;
        config.textbookVolumeId = volumeId;
        config.nceeYear = year;
        config.regionId = regionId;
        config.commit();
    }

    private void logInOnTheScreen(String phone) {
        // Destroys any screen still open, so each login runs on a fresh AccountActivity.
        if (controller != null) controller.destroy();
        AccountActivity activity = open(null);
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        activity.findViewById(R.id.tv_get_verify).performClick();
        TestSupport.settle();
        ((EditText) activity.findViewById(R.id.et_verify)).setText(server.store().lastCode(phone));
        activity.findViewById(R.id.tv_button).performClick();
        TestSupport.settle();
        assertEquals(phone, AppConfig.getInstance().userToken);
    }

    private static void assertChoices(String typeId, String volumeId, int year, String regionId) {
        UserConfig config = UserConfig.getInstance();
        // All four values are joined into one string, so a failed assertion shows every field side
        // by side.
        assertEquals(typeId + " " + volumeId + " " + year + " " + regionId,
                config.textbookTypeId + " " + config.textbookVolumeId + " " + config.nceeYear + " " + config.regionId);
    }

    @Test public void loginKeepsTheTouristsChoicesWhereTheUserHasNoneOfTheirOwn() {
        // First case: a new user has no choices of their own, so all four tourist values survive
        // the login.
        choose("101", "人教A版", "1011", 2027, "110108");
        logInOnTheScreen("13900000005");
        assertChoices("101", "1011", 2027, "110108");

        Sessions.login("13900000006");
        // Second case: the server-side record gets its own type, volume and year but no region.
        // After login those three come from the user, while regionId 110108 still comes from the
        // tourist.
        Store.User own = server.store().userByPhone("13900000006");
        own.textbookTypeId = "102";
        own.textbookVolumeId = "1021";
        own.nceeYear = 2028;
        Sessions.tourist();
        choose("101", "人教A版", "1011", 2027, "110108");
        logInOnTheScreen("13900000006");
        assertChoices("102", "1021", 2028, "110108");
    }
}
