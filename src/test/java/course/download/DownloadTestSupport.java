/*
 * Static helpers for the offline-download tests. login writes a per-phone set of tokens into
 * AppConfig, so each test's database rows and files belong to a user of its own. waitUntil and
 * stepUntil poll a condition while running the main looper, where the downloader reports, and fail
 * after 20 seconds. course and unfinished build CourseInfo rows the way the app does; row reads
 * one back and rows lays out a screen's list to return its row views. Recorder is the
 * DownloadListener whose event strings the tests check.
 */
package course.download;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.dorralin.grapecollege.common.greendao.model.CourseInfoDao;
import com.dorralin.grapecollege.common.greendao.model.DownloadState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.config.AppConfig;
import app.db.DaoManager;

/**
 * Shared by the offline-download tests: a user of its own (rows and files are per user), waiting
 * for the downloader, a listener that records what it hears, rows of the database and of a list.
 */
public final class DownloadTestSupport {
    /**
     * No instances; everything is static.
     */
    private DownloadTestSupport() {
    }

    /**
     * Every value comes from the phone: login("13800000105") gives touristToken
     * "tourist-13800000105", userAccount "token-13800000105" and userToken "13800000105". The same
     * phone therefore always maps to the same user, and unfinished stores that userToken as the
     * row's owner.
     */
    public static void login(String phone) {
        TestSupport.server();
        AppConfig config = AppConfig.getInstance();
        config.touristToken = "tourist-" + phone;
        config.userAccount = "token-" + phone;
        config.userToken = phone;
        config.notificationEnabled = false;
        // Without commit the values are not kept in the stored config.
        config.commit();
    }

    /** Runs the main looper (where the downloader reports) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is fixed once, and the condition is checked before any looper work, so a
        // condition that already holds returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // A whole settle, then a 10 ms sleep that gives background download threads time to
            // post their next report.
            TestSupport.settle();
            Thread.sleep(10);
        }
    }

    /** The same, one main-looper task at a time, so a download can be caught halfway. */
    public static void stepUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // When the looper is idle it only sleeps 2 ms; otherwise it runs exactly one task, so
            // the condition is checked after every single report, for example right after the
            // first progress event.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(2);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The current user's row of the video, or null. */
    public static CourseInfo row(String vid) {
        return DaoManager.getInstance().getDownloadManager().findBy(CourseInfoDao.Properties.Vid, vid);
    }

    /** A row as the course screen makes it when its download button is tapped. */
    public static CourseInfo course(String vid, String title) {
        // Only the fields the course screen sets; id, owner, state, size and save path stay unset
        // until the download code fills them.
        CourseInfo info = new CourseInfo();
        info.setVid(vid);
        info.setType("BASIS");
        info.setQuality("SD");
        info.setCourseId("course-" + vid);
        info.setTitle(title);
        return info;
    }

    /** A row left from an earlier session, of 100 KB, saved for the current user. */
    public static void unfinished(String vid, DownloadState state, int progress, long id, String savePath) {
        // Needs login first, because the owner is read from AppConfig's current userToken.
        CourseInfo info = course(vid, "课 " + vid);
        info.setId(id);
        info.setUserId(AppConfig.getInstance().userToken);
        info.setDownloadState(state);
        info.setProgress(progress);
        // 100 * 1024 = 102400 bytes, the size against which progress and file length are compared.
        info.setSize(100 * 1024);
        info.setSavePath(savePath);
        info.setVideoPlayTime(0L);
        DaoManager.getInstance().getDownloadManager().add(info);
    }

    /** The rows with the given root id of a screen's list, laid out. */
    public static List<View> rows(View screen, int rowId) {
        // The list id comes from the framework's R, not the app's, because the screens use the
        // framework's list layout.
        RecyclerView list = (RecyclerView) screen.findViewById(com.garletix.qsbase.R.id.qs_recycler_view);
        // A RecyclerView creates no child views until it is measured and laid out. At 1080 by 1920
        // only the rows that fit on that screen exist, so a long list returns only its first
        // screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Filtering on the root id leaves out other children, such as headers.
            if (list.getChildAt(i).getId() == rowId) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Hears every download and keeps what it heard, e.g. "start v1", "progress v1". */
    public static class Recorder implements DownloadListener {
        public final List<String> events = new ArrayList<>();

        /**
         * Exact string match, for example "progress v1"; a prefix such as "progress" alone never
         * matches.
         */
        public boolean heard(String event) {
            return events.contains(event);
        }

        public int count(String event) {
            // Counts repeats: for events "progress v1", "progress v1", "stop v1", count("progress
            // v1") gives 2.
            int n = 0;
            for (String e : events) if (e.equals(event)) n++;
            return n;
        }

        /**
         * Each event is "<kind> <vid>", the form that heard and count expect.
         */
        @Override public void onDownloadStart(CourseInfo item) { events.add("start " + item.getVid()); }
        @Override public void onDownloadProgress(CourseInfo item) { events.add("progress " + item.getVid()); }
        @Override public void onDownloadStop(CourseInfo item) { events.add("stop " + item.getVid()); }
        @Override public void onDownloadCompletion(CourseInfo item) { events.add("completion " + item.getVid()); }
        @Override public void onDownloadError(CourseInfo item) { events.add("error " + item.getVid()); }
        @Override public void onDownloadWait(CourseInfo item) { events.add("wait " + item.getVid()); }
    }
}
