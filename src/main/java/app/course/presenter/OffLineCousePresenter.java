/*
 * Shows completed course downloads for an offline-course fragment and reports the progress of
 * unfinished ones. requestListData packs itself and a JoinPoint into an OffLineListClosure passed
 * to ThreadAspect.onWorkExecutor, whose run() calls loadOffLineList. updateDownloadStatus queries
 * the download helper directly on the caller's thread.
 */
package app.course.presenter;

import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.dorralin.grapecollege.course.fragment.OffLineCouseFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import app.course.playback.CourseHelper;
import app.config.Item;
import app.util.ItemWrapper;
import course.download.CourseDownloadHelper;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import presenter.grape.GrapeCollegePresenter;

import java.util.List;

public class OffLineCousePresenter extends GrapeCollegePresenter<OffLineCouseFragment> {
    private static JoinPoint.StaticPart listDataPoint = null;

    static {
        preClinit();
    }

    // join point metadata for the method dispatched through ThreadAspect
    private static void preClinit() {
        Factory factory = new Factory("OffLineCousePresenter.java", OffLineCousePresenter.class);
        listDataPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestListData", "com.dorralin.grapecollege.course.presenter.OffLineCousePresenter", "", "", "",
                "void"), 22);
    }

    /**
     * Body of requestListData; the completed list is wrapped and set as is, without an empty
     * check.
     */
    static final void loadOffLineList(OffLineCousePresenter presenter, JoinPoint joinPoint) {
        presenter.getView().setData(ItemWrapper.wrapList(CourseDownloadHelper.getInstance().getCompletedCourses()));
    }

    @ThreadPoint(ThreadType.WORK)
    public void requestListData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(listDataPoint, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Only two slots, because requestListData takes no arguments; OffLineListClosure.run
            // reads the JoinPoint from index 1.
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new OffLineListClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Reports the count of unfinished downloads but the progress and size of the first one only;
     * the size string gets a leading slash, matching the /0MB placeholder.
     */
    public void updateDownloadStatus() {
        List<Item<CourseInfo>> allTasks = ItemWrapper.wrapList(CourseDownloadHelper.getInstance().getUncompletedCourses());
        // get(0) is reached only when at least one task exists; an empty list reports a count of
        // zero with fixed placeholder strings.
        if (!allTasks.isEmpty()) {
            getView().updateDownloadStatus(allTasks.size(), CourseHelper.formatProgress(allTasks.get(0).value.getSize(), allTasks.get(0).value.getProgress()), "/" + CourseHelper.formatSize(allTasks.get(0).value.getSize()));
        } else {
            getView().updateDownloadStatus(0, "0MB", "/0MB");
        }

    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
