/*
 * Launches THomeActivity with a MAIN intent and checks the start-up work HomePresenter does
 * against the test server. On first start it must obtain a tourist token and the public
 * parameters; with a near expiry it must refresh the token; and with a higher version on the
 * server it must show the update dialog. setUp resets the stored config, grants the start
 * permissions and turns autoLogin on. tearDown takes the activity to destroyed and settles, so
 * work started by one test does not run into the next.
 */
package app.home.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.home.hometext.LauncherStartTest;
import com.dorralin.grapecollege.home.hometext.THomeActivity;
import com.dorralin.grapecollege.welcome.MaterialChooseActivity;
import com.garletix.qsbase.common.utils.QsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;
import apiserver.Store;
import app.api.AuthApi;
import app.config.AppConfig;
import app.config.UserConfig;
import app.request.LoginRequest;
import app.request.PhoneRequest;

/**
 * The start-up work of HomePresenter as the launcher runs it (requestData, then the
 * splash count down), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartupTest {
    private ApiServer server;
    private ActivityController<THomeActivity> controller;

    @Before public void setUp() {
        server = TestSupport.server();
        LauncherStartTest.resetConfig();
        LauncherStartTest.grantStartPermissions(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().autoLogin = true;
    }

    @After public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        TestSupport.settle();
    }

    private THomeActivity launch() {
        controller = Robolectric.buildActivity(THomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        return controller.get();
    }

    private static DialogFragment dialog(THomeActivity home, String tag) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test public void firstStartGetsATouristTokenAndParametersThenTheSplashOpensTheChooser() {
        THomeActivity home = launch();
        TestSupport.settle();
        // SystemClock.sleep does not block under Robolectric: the count down ends at once.
        assertNull("splash dismissed at the end of the count down", dialog(home, "SplashDialog"));
        assertNull("no update dialog for the current version", dialog(home, "SimpleDialog"));

        // The stored tourist token must be one the server issued and marks as a tourist.
        String token = AppConfig.getInstance().touristToken;
        Store.User tourist = server.store().userByToken(token);
        assertNotNull("POST /users gave a tourist token", tourist);
        assertTrue(tourist.isTourist());
        assertEquals("http://static.lesson-site.example/others/userPact.html", AppConfig.getInstance().userPact);
        assertEquals("400-012-3456", AppConfig.getInstance().region);

        // With no textbook chosen yet, start-up ends by opening the chooser screen.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(MaterialChooseActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser's query must already carry the new tourist token as its bearer.
        assertEquals("POST /textbooks/types/query made for the chooser", "Bearer " + token,
                server.lastHeader("POST /textbooks/types/query", "Authorization"));
    }

    @Test public void loggedInUserWhoseTokenExpiresSoonGetsANewOne() {
        String phone = "13900001111";
        // Logs in through the real API first, so the server knows the token that start-up will be
        // asked to refresh.
        AuthApi auth = QsHelper.getInstance().getHttpHelper().create(AuthApi.class, "http_login_tag");
        PhoneRequest codeRequest = new PhoneRequest();
        codeRequest.phone = phone;
        auth.sendAuthCode(codeRequest);
        LoginRequest login = new LoginRequest();
        login.phone = phone;
        login.authCode = server.store().lastCode(phone);
        String oldToken = auth.login(login).accessToken;
        // The test keeps the access token in userAccount, the phone in userToken and the token's
        // expiry, in seconds, in versionCode; GrapeApplicationTest shows that userAccount is what
        // becomes the bearer header.
        AppConfig.getInstance().userAccount = oldToken;
        AppConfig.getInstance().userToken = phone;
        int now = (int) (System.currentTimeMillis() / 1000);
        // An expiry one hour from now counts as soon, so start-up must refresh the token.
        AppConfig.getInstance().versionCode = now + 3600;
        // A textbook type and volume are stored here, unlike in the first test, where having none
        // leads to the chooser.
        UserConfig.getInstance().textbookTypeId = "101";
        UserConfig.getInstance().textbookVolumeId = "1011";

        launch();
        TestSupport.settle();
        String newToken = AppConfig.getInstance().userAccount;
        assertNotEquals(oldToken, newToken);
        assertEquals(phone, server.store().userByToken(newToken).phone);
        // 29 days (2505600 seconds) leaves slack below the roughly 30 days the refresh is expected
        // to grant.
        assertTrue("expiry moved about 30 days ahead", AppConfig.getInstance().versionCode > now + 29 * 24 * 3600);
    }

    @Test public void newerVersionOnTheServerShowsTheUpdateDialog() {
        // Reuses a tourist token from an earlier run instead of the fresh one that the first test
        // obtains.
        AppConfig.getInstance().touristToken = LauncherStartTest.touristOfAnEarlierRun();
        UserConfig.getInstance().textbookTypeId = "101";
        UserConfig.getInstance().textbookVolumeId = "1011";
        Store.AppVersion newer = new Store.AppVersion();
        // 7 is above the versioncode 6 that the app sends as a header, so the check finds an
        // update.
        newer.versionCode = 7;
        newer.updateTitle = "1.4.0 新版本";
        newer.downloadUrl = server.baseUrl() + "/apk/grapecollege-1.4.0.apk";
        server.store().addVersion(newer);
        try {
            THomeActivity home = launch();
            TestSupport.settle();
            DialogFragment update = dialog(home, "SimpleDialog");
            assertNotNull("GET /app/checkUpdate found a higher version", update);
            assertEquals("1.4.0 新版本", ((TextView) update.getView().findViewById(R.id.tv_title)).getText().toString());
        } finally {
            // Removed in finally, so a failed assertion does not leave the newer version behind to
            // show dialogs in other tests.
            server.store().removeVersion(newer);
        }
    }
}
