package course.download;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.dorralin.grapecollege.common.greendao.model.CourseInfoDao;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.config.AppConfig;
import app.db.DaoManager;

/**
 * Shared by the offline-download tests: a logged-in user, the network the phone is on, waiting for
 * the downloader, a listener that records what it hears, and the user's row of a video.
 */
public final class DownloadTestSupport {

    private DownloadTestSupport() {
    }

    /** Logs in as a user of its own (rows and files are per user) and starts the server stand-in. */
    public static void login(String phone) {
        TestSupport.server();
        AppConfig.getInstance().touristToken = "tourist-" + phone;
        AppConfig.getInstance().userAccount = "token-" + phone;
        AppConfig.getInstance().userToken = phone;
        AppConfig.getInstance().notificationEnabled = false;
        AppConfig.getInstance().commit();
    }

    public static void network(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
    }

    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Runs the main looper (where the downloader reports) until the condition holds; 20 s at most. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            TestSupport.settle();
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper one task at a time until the condition holds, so a download can be
     * caught halfway.
     */
    public static void stepUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(2);
            }
        }
    }

    /** The current user's row of the video, or null. */
    public static CourseInfo row(String vid) {
        return DaoManager.getInstance().getDownloadManager().findBy(CourseInfoDao.Properties.Vid, vid);
    }

    /** The laid-out rows of the screen's list that have the given root id. */
    public static List<View> rows(View screen, int rowId) {
        RecyclerView list = (RecyclerView) screen.findViewById(com.garletix.qsbase.R.id.qs_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getId() == rowId) rows.add(list.getChildAt(i));
        }
        return rows;
    }
    /** A row as the course screen makes it when its download button is tapped. */
    public static CourseInfo course(String vid, String title) {
        CourseInfo info = new CourseInfo();
        info.setVid(vid);
        info.setType("BASIS");
        info.setQuality("SD");
        info.setCourseId("course-" + vid);
        info.setTitle(title);
        return info;
    }

    /** Hears every download and keeps what it heard, e.g. "start vid1", "progress vid1". */
    public static class Recorder implements DownloadListener {
        public final List<String> events = new ArrayList<>();

        public synchronized boolean heard(String event) {
            return events.contains(event);
        }

        public synchronized int count(String event) {
            int n = 0;
            for (String e : events) if (e.equals(event)) n++;
            return n;
        }

        private synchronized void add(String kind, CourseInfo item) {
            events.add(kind + " " + item.getVid());
        }

        @Override public void onDownloadStart(CourseInfo item) {
            add("start", item);
        }

        @Override public void onDownloadProgress(CourseInfo item) {
            add("progress", item);
        }

        @Override public void onDownloadStop(CourseInfo item) {
            add("stop", item);
        }

        @Override public void onDownloadCompletion(CourseInfo item) {
            add("completion", item);
        }

        @Override public void onDownloadError(CourseInfo item) {
            add("error", item);
        }

        @Override public void onDownloadWait(CourseInfo item) {
            add("wait", item);
        }
    }
}
