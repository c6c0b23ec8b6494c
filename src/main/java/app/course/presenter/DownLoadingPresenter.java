/*
 * Loads the unfinished course downloads for a download-list fragment and either shows them or
 * closes the screen when there are none. requestListData packs itself, the boxed autoClose flag
 * and a JoinPoint into a DownloadListClosure and hands it to ThreadAspect.onWorkExecutor. The
 * closure's run() unboxes the flag and calls loadDownloadList.
 */
package app.course.presenter;

import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.dorralin.grapecollege.course.fragment.DownLoadingFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import course.download.CourseDownloadHelper;
import android.support.v4.app.FragmentActivity;
import app.util.ItemWrapper;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import presenter.grape.GrapeCollegePresenter;

import java.util.List;

public class DownLoadingPresenter extends GrapeCollegePresenter<DownLoadingFragment> {
    private static JoinPoint.StaticPart listDataPoint = null;

    static {
        preClinit();
    }

    // join point metadata for the method dispatched through ThreadAspect
    private static void preClinit() {
        Factory factory = new Factory("DownLoadingPresenter.java", DownLoadingPresenter.class);
        listDataPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestListData", "com.dorralin.grapecollege.course.presenter.DownLoadingPresenter", "boolean",
                "autoClose", "", "void"), 23);
    }

    /**
     * Body of requestListData. With no tasks and autoClose set, it posts a back press and returns.
     * With no tasks and autoClose clear, it falls through and passes the null or empty list to
     * ItemWrapper.wrapList.
     */
    static final void loadDownloadList(final DownLoadingPresenter presenter, boolean autoClose, JoinPoint joinPoint) {
        List<CourseInfo> allTasks = CourseDownloadHelper.getInstance().getUncompletedCourses();
        if (allTasks == null || allTasks.isEmpty()) {
            // The back press goes through QsHelper's main-thread executor, since activity calls
            // belong on the Android UI thread.
            if (autoClose) {
                //如果没从任务列表，关闭此页面
                QsHelper.getInstance().getThreadHelper().getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached by the time this runs, leaving no activity
                        // to close (e.g. two downloads ending together both close it).
                        FragmentActivity activity = presenter.isViewDetach() ? null : presenter.getView().getActivity();
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                    }
                });
                // Returning here skips setData, so a screen that is closing is not given a list.
                return;
            }
        }
        presenter.getView().setData(ItemWrapper.wrapList(allTasks));
    }

    @ThreadPoint(ThreadType.WORK)
    public void requestListData(final boolean autoClose) {
        try {
            // autoClose is boxed with Conversions.booleanObject because JoinPoint arguments and
            // closure state are Object arrays.
            JoinPoint joinPoint = Factory.makeJP(listDataPoint, this, this, Conversions.booleanObject(autoClose));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Slot order must match DownloadListClosure.run, which unboxes index 1 with
            // Conversions.booleanValue.
            Object[] state = {this, Conversions.booleanObject(autoClose), joinPoint};
            aspect.onWorkExecutor(new DownloadListClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
