/*
 * Exercises CourseDetailActivity against ApiServer through the CourseScreens helpers. network
 * picks the connection type, open builds the screen, awaitPrepared waits for the player, and play
 * advances playback by whole seconds. media is called before a position is read after a pause,
 * resume or seek, and positions are in milliseconds, as play(10) giving at least 10000 shows.
 * Assertions read back the Store's course statistics and user records as well as the screen's
 * views, player and started activities. Every screen made through course is kept and taken down in
 * tearDown.
 */
package com.dorralin.grapecollege.course;

import static com.dorralin.grapecollege.course.CourseScreens.awaitPrepared;
import static com.dorralin.grapecollege.course.CourseScreens.media;
import static com.dorralin.grapecollege.course.CourseScreens.network;
import static com.dorralin.grapecollege.course.CourseScreens.open;
import static com.dorralin.grapecollege.course.CourseScreens.play;
import static com.dorralin.grapecollege.course.CourseScreens.player;
import static com.dorralin.grapecollege.course.CourseScreens.shown;
import static com.dorralin.grapecollege.course.CourseScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.pay.PayFlows;
import com.dorralin.grapecollege.rn.activity.GrapeMathQuestion;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.Store;
import app.event.LoginEvents;
import app.event.PayEvents;
import app.pay2.PayChannel;
import app.pay2.PayResultStatus;

/**
 * The course screen opened from a course row, against the API server stand-in: access, details,
 * stats, preview and purchase, likes, favourite, share, questions and watching.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {
    /**
     * Only screens made through course go here; the mobile-data test builds its own controllers
     * and destroys them itself.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After public void tearDown() {
        // The full pause, stop and destroy order matters because a watch position is sent on the
        // way down, as the mobile-data test checks, and settle waits for those requests.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        TestSupport.settle();
    }

    private CourseDetailActivity course(String courseId, String videoId) {
        ActivityController<CourseDetailActivity> screen = open(courseId, videoId);
        screens.add(screen);
        return screen.get();
    }

    private static Callable<Boolean> restarted(final CourseDetailActivity activity) {
        return new Callable<Boolean>() {
            @Override public Boolean call() {
                // True once the position drops below 100 000 ms, which after play(125) means the
                // player was prepared again and started over.
                return player(activity).getCurrentPosition() < 100000;
            }
        };
    }

    @Test public void freeCoursePlaysAtOnceAndPreviewEndsInBuyPromptUntilPaid() {
        Store store = TestSupport.server().store();
        Sessions.login("13900009001");
        // Unlike the (false, true) of the mobile-data test, these arguments bring up no
        // mobile-data prompt, so playback starts once prepared.
        network(true, false);

        // c004 is free: ten seconds of play move the position to at least 10 000 ms with no
        // prompt.
        CourseDetailActivity free = course("c004", "v004");
        awaitPrepared(free);
        assertEquals("函数的概念", text(free, R.id.tv_video_title));
        assertEquals(String.valueOf(store.course("c004").statistics.likeNum), text(free, R.id.tv_like_num));
        assertFalse(text(free, R.id.tv_course_stats).isEmpty());
        play(10);
        assertTrue(player(free).getCurrentPosition() >= 10000);

        // c001 is paid and not yet bought, so 125 seconds of play end the preview and show the buy
        // prompt with the 9.9 price.
        CourseDetailActivity paid = course("c001", "v001");
        awaitPrepared(paid);
        play(125);
        assertTrue(shown(paid, R.id.ll_buy_prompt));
        assertTrue(text(paid, R.id.tv_buy_prompt).contains("9.9"));
        paid.findViewById(R.id.tv_buy).performClick();
        TestSupport.settle();
        assertNotNull(paid.getSupportFragmentManager().findFragmentByTag("PayDialog"));

        // The Store records the order as paid first, so the access check triggered by the SUCCESS
        // post sees it and the screen prepares the video again.
        store.markPaid(PayFlows.buyCourse("c001"));
        EventBus.getDefault().post(new PayEvents.PayResult(PayChannel.WECHATPAY, "c001", PayResultStatus.SUCCESS));
        CourseScreens.await(restarted(paid));
        play(125);
        assertFalse(shown(paid, R.id.ll_buy_prompt));
        // Now past 125 s with no prompt, since the whole course is open.
        assertTrue(player(paid).getCurrentPosition() >= 125000);
        // prepared a second time: still one entry for each of FD, LD, SD and HD
        assertEquals(4, ((ViewGroup) paid.findViewById(R.id.ll_resolution)).getChildCount());
    }

    @Test public void loginChecksTheAccessAgain() {
        Store store = TestSupport.server().store();
        Sessions.login("13900009002");
        // The course is bought under this user, and then the app returns to a tourist session,
        // which sees the preview prompt.
        store.markPaid(PayFlows.buyCourse("c005"));
        Sessions.tourist();
        network(true, false);

        CourseDetailActivity screen = course("c005", "v005");
        awaitPrepared(screen);
        play(125);
        assertTrue(shown(screen, R.id.ll_buy_prompt));

        Sessions.login("13900009002");
        // The screen reacts to the TYPE_LOGIN_SUCCESS post by checking access again and restarting
        // playback.
        EventBus.getDefault().post(new LoginEvents.LoginResult(LoginEvents.LoginType.TYPE_LOGIN_SUCCESS));
        CourseScreens.await(restarted(screen));
        play(125);
        assertFalse(shown(screen, R.id.ll_buy_prompt));
    }

    @Test public void likeFavouriteAndShare() {
        Store store = TestSupport.server().store();
        Sessions.login("13900009003");
        network(true, false);
        Store.User user = store.userByPhone("13900009003");
        Store.Statistics statistics = store.course("c002").statistics;
        int likes = statistics.likeNum;
        CourseDetailActivity screen = course("c002", "v002");

        screen.findViewById(R.id.rl_like).performClick();
        TestSupport.settle();
        assertTrue(user.likes.contains("c002"));
        assertEquals(likes + 1, statistics.likeNum);
        assertEquals(String.valueOf(likes + 1), text(screen, R.id.tv_like_num));
        // The like icon is checked by the drawable resource it was created from. It shows liked
        // after the first tap, and the second tap undoes the user's like, the count and the label.
        assertEquals(R.mipmap.liked, shadowOf(screen.findViewById(R.id.iv_like).getBackground()).getCreatedFromResId());
        screen.findViewById(R.id.rl_like).performClick();
        TestSupport.settle();
        assertFalse(user.likes.contains("c002"));
        assertEquals(String.valueOf(likes), text(screen, R.id.tv_like_num));

        screen.findViewById(R.id.fl_collect).performClick();
        TestSupport.settle();
        assertTrue(user.collections.containsKey("c002"));
        assertEquals(R.mipmap.collected, shadowOf(screen.findViewById(R.id.iv_collect).getBackground()).getCreatedFromResId());
        screen.findViewById(R.id.fl_collect).performClick();
        TestSupport.settle();
        assertFalse(user.collections.containsKey("c002"));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installs a package under WeChat's name so sharing has an app to go to; each share adds
        // one to shareNum, and the toast reports the new total.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        int shares = statistics.shareNum;
        screen.findViewById(R.id.fl_share).performClick();
        TestSupport.settle();
        assertEquals(shares + 1, statistics.shareNum);
        assertEquals("分享成功，本课已被分享" + (shares + 1) + "次", PayFlows.toast());
    }

    @Test public void questionsOpenWithTheCourseAfterLoginAndDetails() {
        Store store = TestSupport.server().store();
        Sessions.login("13900009004");
        network(true, false);
        CourseDetailActivity screen = course("c003", "v003");
        PayFlows.startedClasses();
        screen.findViewById(R.id.btn_test).performClick();
        TestSupport.settle();
        Intent question = PayFlows.nextStarted();
        // The question screen gets the course id and the title loaded from the details as extras.
        assertEquals(GrapeMathQuestion.class.getName(), question.getComponent().getClassName());
        assertEquals("c003", question.getStringExtra("courseId"));
        assertEquals("集合的基本运算", question.getStringExtra("courseName"));

        // not logged in: the login screen instead, and nothing is sent
        Sessions.tourist();
        int likes = store.course("c003").statistics.likeNum;
        CourseDetailActivity tourist = course("c003", "v003");
        // A tourist's like opens AccountActivity instead; await polls until it has been started,
        // and the like count stays the same.
        tourist.findViewById(R.id.rl_like).performClick();
        CourseScreens.await(new Callable<Boolean>() {
            @Override public Boolean call() {
                return PayFlows.startedClasses().contains(AccountActivity.class.getName());
            }
        });
        assertEquals(likes, store.course("c003").statistics.likeNum);

        // details not loaded (no such course): share and questions wait
        CourseDetailActivity missing = course("c999", null);
        // c999 is not in the Store, so its details never load: share answers with a wait toast and
        // questions with the loading string.
        missing.findViewById(R.id.fl_share).performClick();
        TestSupport.settle();
        assertEquals("请稍等....", PayFlows.toast());
        missing.findViewById(R.id.btn_test).performClick();
        TestSupport.settle();
        assertEquals(missing.getString(R.string.loading), PayFlows.toast());

        // no extras: nothing is asked for
        CourseDetailActivity none = course(null, null);
        // With no course id the labels stay empty, since nothing was requested.
        assertEquals("", text(none, R.id.tv_like_num));
        assertEquals("", text(none, R.id.tv_video_title));
    }

    @Test public void watchingOnMobileDataWithPauseSeekFullScreenQualityAndWatchPosition() {
        Store store = TestSupport.server().store();
        Sessions.login("13900009005");
        Store.User user = store.userByPhone("13900009005");
        // (false, true) puts the screen on mobile data, so it first shows a prompt with the video
        // length and holds playback under one second.
        network(false, true);
        ActivityController<CourseDetailActivity> controller = open("c008", "v008");
        CourseDetailActivity screen = controller.get();

        assertTrue(shown(screen, R.id.ll_mobile_prompt));
        assertTrue(text(screen, R.id.tv_mobile_prompt).contains("12'56''"));
        media();
        long held = player(screen).getCurrentPosition();
        play(5);
        assertEquals(held, player(screen).getCurrentPosition());
        assertTrue(held < 1000);
        // Only continue lets the video prepare and play.
        screen.findViewById(R.id.tv_mobile_continue).performClick();
        awaitPrepared(screen);
        play(5);
        assertTrue(player(screen).getCurrentPosition() >= 5000);

        // ib_play toggles: the first tap pauses, so five seconds of play leave the position
        // unchanged, and the second tap resumes from there.
        screen.findViewById(R.id.ib_play).performClick();
        media();
        long paused = player(screen).getCurrentPosition();
        play(5);
        assertEquals(paused, player(screen).getCurrentPosition());
        screen.findViewById(R.id.ib_play).performClick();
        media();
        play(5);
        assertTrue(player(screen).getCurrentPosition() >= paused + 5000);

        SeekBar bar = (SeekBar) screen.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // A drag is simulated by calling the listener's start and stop around setProgress, and the
        // player lands within a second of 300 000 ms.
        bar.setProgress(300000);
        drag.onStopTrackingTouch(bar);
        media();
        assertTrue(Math.abs(player(screen).getCurrentPosition() - 300000) < 1000);

        screen.findViewById(R.id.ibtn_screen_control).performClick();
        assertTrue(player(screen).isFullscreen());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // In full screen, back is consumed to leave full screen rather than finish the activity.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(player(screen).isFullscreen());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.btn_resolution).performClick();
        assertTrue(shown(screen, R.id.ll_resolution));
        ((ViewGroup) screen.findViewById(R.id.ll_resolution)).getChildAt(2).performClick();
        // The third entry, index 2, is SD, following the order FD, LD, SD, HD.
        assertEquals("SD", player(screen).getCurrentQuality());

        // Pausing the activity holds the position, and resuming continues playback from it.
        controller.pause();
        media();
        long left = player(screen).getCurrentPosition();
        play(5);
        assertEquals(left, player(screen).getCurrentPosition());
        controller.resume();
        media();
        play(5);
        long watched = player(screen).getCurrentPosition();
        assertTrue(watched >= left + 5000);

        controller.pause().stop().destroy();
        TestSupport.settle();
        // Destroying the screen sends the watch position, and the Store's value is within a second
        // of the last position read.
        assertTrue(Math.abs(user.browsed.get("c008").lastWatchAt - watched) < 1000);

        // a watch of 9 s or less is not sent
        network(true, false);
        ActivityController<CourseDetailActivity> shortWatch = open("c012", "v012");
        awaitPrepared(shortWatch.get());
        // Five seconds is below the nine-second limit, so no browse record for c012 appears.
        play(5);
        shortWatch.pause().stop().destroy();
        TestSupport.settle();
        assertNull(user.browsed.get("c012"));
    }
}
