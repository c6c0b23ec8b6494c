/*
 * Makes a public-parameters request under a chosen request tag and reads back the headers the
 * server saw. This checks the fixed headers, and how the Authorization header depends on the tag
 * and on the stored tokens. The second test starts THomeActivity with a token the server rejects
 * and expects the login screen to open.
 */
package com.dorralin.grapecollege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.home.hometext.LauncherStartTest;
import com.dorralin.grapecollege.home.hometext.THomeActivity;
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
import app.api.AppApi;
import app.config.AppConfig;
import app.config.UserConfig;

/**
 * The application's headers and Authorization by request tag on every request, and a 401 from
 * any request opening the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GrapeApplicationTest {
    private static final String PARAMETERS = "GET /app/publicParameter";
    private ApiServer server;
    private ActivityController<THomeActivity> controller;

    @Before public void setUp() {
        server = TestSupport.server();
        LauncherStartTest.resetConfig();
    }

    @After public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        TestSupport.settle();
    }

    private String authorizationOf(String requestTag) {
        // The call returns before lastHeader reads the most recent headers the server recorded for
        // this request line.
        QsHelper.getInstance().getHttpHelper().create(AppApi.class, requestTag).getPublicParameters();
        return server.lastHeader(PARAMETERS, "Authorization");
    }

    @Test public void headersAndAuthorizationFollowTheRequestTag() {
        // With neither a tourist token nor a user token stored, the header comes back empty.
        assertEquals("no token yet", "", authorizationOf("HomePresenter"));
        assertEquals("6", server.lastHeader(PARAMETERS, "versioncode"));
        assertEquals("official", server.lastHeader(PARAMETERS, "channel"));
        assertEquals("android", server.lastHeader(PARAMETERS, "platform"));
        assertTrue(server.lastHeader(PARAMETERS, "Content-Type").startsWith("application/json"));

        AppConfig.getInstance().touristToken = "tourist";
        assertEquals("Bearer tourist", authorizationOf("HomePresenter"));
        AppConfig.getInstance().userAccount = "account";
        AppConfig.getInstance().userToken = "13900003333";
        // For ordinary tags, a logged-in user's userAccount takes precedence over the tourist
        // token.
        assertEquals("logged in", "Bearer account", authorizationOf("HomePresenter"));
        // Here the tag decides: http_login_tag sends the tourist token even while logged in, and
        // http_user_tag sends no bearer at all.
        assertEquals("login requests keep the tourist token", "Bearer tourist", authorizationOf("http_login_tag"));
        assertEquals("user requests go without", "", authorizationOf("http_user_tag"));
    }

    @Test public void a401FromAStartUpRequestOpensTheLoginScreen() {
        LauncherStartTest.grantStartPermissions(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().autoLogin = true;
        // A token the server does not know makes the start-up refresh answer 401.
        AppConfig.getInstance().userAccount = "a-token-the-server-no-longer-knows";
        AppConfig.getInstance().userToken = "13900004444";
        UserConfig.getInstance().textbookTypeId = "101";
        UserConfig.getInstance().textbookVolumeId = "1011";
        controller = Robolectric.buildActivity(THomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        TestSupport.settle();

        Intent login = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("GET /auth/token/refresh answered 401", AccountActivity.class.getName(), login.getComponent().getClassName());
        // This extra tells the login screen that it was opened because of the 401.
        assertEquals("errro_401_value", login.getStringExtra("errro_401_key"));
    }
}
