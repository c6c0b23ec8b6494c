/*
 * Opens WebViewActivity from hand-built intents and inspects it through ShadowWebView: the URL
 * last loaded, the WebViewClient's answers, the back history and the share log. A
 * Sessions.Recorder registered in setUp collects the deep-link events the page posts, so the test
 * can tell a grapemath link handled by the app from an http link left to the WebView. The second
 * test reaches the activity the way a user does, from the login screen's agreement button, and
 * replays the intent that button started.
 */
package com.dorralin.grapecollege.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.account.Sessions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.AppConfig;
import app.user.DeepLinkEventType;

/**
 * Web pages: URL from the extras, grapemath links, share, back inside the page, and the user
 * agreement opened from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Registered per test and unregistered in tearDown so events from one test do not show up in
     * another test's list.
     */
    private final Sessions.Recorder recorder = new Sessions.Recorder();

    @Before public void setUp() {
        TestSupport.server();
        // Each test starts as a tourist.
        Sessions.tourist();
        recorder.register();
    }

    @After public void tearDown() {
        recorder.unregister();
        for (ActivityController<?> controller : controllers) controller.destroy();
    }

    private WebViewActivity open(Intent intent) {
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        controllers.add(controller);
        TestSupport.settle();
        return controller.get();
    }

    @Test public void pageLoadsHandsGrapemathLinksOnSharesAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("bundle_url_key", "http://static.lesson-site.example/act/1.html")
                .putExtra("bundle_title_key", "暑期活动")
                .putExtra("bundle_share_content_key", "一起来学数学");
        WebViewActivity activity = open(intent);
        WebView webView = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://static.lesson-site.example/act/1.html", shadow.getLastLoadedUrl());
        assertEquals("暑期活动", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        WebViewClient client = shadow.getWebViewClient();
        // True means the client consumed the grapemath link; false hands the http link back to the
        // WebView to load.
        assertTrue(client.shouldOverrideUrlLoading(webView, "grapemath://app/abilityPage"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://static.lesson-site.example/act/2.html"));
        // Exactly one event shows that the http link posted nothing.
        assertEquals(Collections.<Object>singletonList(DeepLinkEventType.TYPE_ABILITY), recorder.events());

        TextView share = activity.findViewById(R.id.tv_edit);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareAction");
        // The share action is observed through its log line under the ShareAction tag, whose
        // message holds the page URL from the extras.
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).msg.contains("http://static.lesson-site.example/act/1.html"));

        // Two history entries give the page one step to go back.
        shadow.pushEntryToHistory("http://static.lesson-site.example/act/1.html");
        shadow.pushEntryToHistory("http://static.lesson-site.example/act/2.html");
        activity.findViewById(R.id.view_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        // The first back tap calls goBack and stays in the activity.
        assertFalse(activity.isFinishing());
        // With the earlier page already reached, this tap has no page to go back to, so the
        // activity finishes after settle.
        activity.findViewById(R.id.view_back).performClick();
        TestSupport.settle();
        assertTrue(activity.isFinishing());
    }

    @Test public void userAgreementFromTheLoginScreenHasNoShare() {
        // Set before the login screen is built, since this URL is the one the agreement button is
        // expected to open.
        AppConfig.getInstance().userPact = "http://static.lesson-site.example/others/userPact.html";
        ActivityController<AccountActivity> login = Robolectric.buildActivity(AccountActivity.class).setup();
        controllers.add(login);
        TestSupport.settle();
        login.get().findViewById(R.id.iv_userAgreement).performClick();
        // Robolectric records the started activity instead of launching it, so the intent is
        // replayed through open().
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity activity = open(intent);
        assertEquals("http://static.lesson-site.example/others/userPact.html",
                shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The agreement page shows no share button.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_edit).getVisibility());
    }
}
