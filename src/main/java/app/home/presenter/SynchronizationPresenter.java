/*
 * Presenter for SynchronizationFragment that loads banner, chapter-tab and textbook-volume data
 * and sends a profile update. Each public request method builds a join point from its static part
 * and packs itself and that join point into a matching runner. It then hands the runner to
 * ThreadAspect.onHttpExecutor. The runner calls the static fetch method, which sends the request
 * and acts on the result only when checkResponse accepts it. The four static parts are created
 * once in the static initializer, and a cached header can be read back from a file key.
 */
package app.home.presenter;

import com.dorralin.grapecollege.home.fragment.SynchronizationFragment;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.api.ChapterApi;
import app.api.OperationApi;
import app.api.TextbookVolumeApi;
import app.api.UserApi;
import app.base.Constants;
import app.base.BaseResponse;
import app.config.UserConfig;
import app.event.LoginEvents;
import app.request.MajorFilterRequest;
import app.request.TextbookFilterRequest;
import app.request.UserProfileRequest;
import app.response.ChapterListResponse;
import app.response.HomePageData;
import app.response.TextbookVolumeListResult;
import presenter.grape.GrapeCollegePresenter;

public class SynchronizationPresenter extends GrapeCollegePresenter<SynchronizationFragment> {
    /**
     * Static parts for the four request methods; initJoinPoints fills each one and the matching
     * request method reads it.
     */
    private static JoinPoint.StaticPart bannerPart = null;
    private static JoinPoint.StaticPart tabPart = null;
    private static JoinPoint.StaticPart textbookVolumePart = null;
    private static JoinPoint.StaticPart updateUserPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // One Factory, tagged with this class's file name, creates all four static parts, and each
        // one describes a public void method with no arguments.
        Factory factory = new Factory("SynchronizationPresenter.java", SynchronizationPresenter.class);
        bannerPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestBannerData", "com.dorralin.grapecollege.home.presenter.SynchronizationPresenter", "", "",
                "", "void"), 34);
        tabPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestTabData", "com.dorralin.grapecollege.home.presenter.SynchronizationPresenter", "", "", "",
                "void"), 42);
        textbookVolumePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestTextbookVolumeList", "com.dorralin.grapecollege.home.presenter.SynchronizationPresenter",
                "", "", "", "void"), 50);
        updateUserPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestUpdateUserData", "com.dorralin.grapecollege.home.presenter.SynchronizationPresenter", "",
                "", "", "void"), 68);
    }

    static final void fetchBannerData(SynchronizationPresenter presenter, JoinPoint joinPoint) {
        // The operation query is keyed by the fixed string SYNC.
        HomePageData homePageData = presenter.createHttpRequest(OperationApi.class).getOperation
                ("SYNC");
        // When checkResponse rejects the result, updateHeader is not called and the view keeps its
        // current header.
        if (presenter.checkResponse(homePageData)) {
            presenter.getView().updateHeader(homePageData);
        }
    }

    // Each request body runs on the HTTP executor through ThreadAspect.
    @ThreadPoint(ThreadType.HTTP)
    public void requestBannerData() {
        try {
            // The join point carries this presenter as both this and target, with no arguments.
            JoinPoint joinPoint = Factory.makeJP(bannerPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // The slot order, presenter then join point, must match the casts in
            // RequestBannerRunner.run.
            Object[] state = {this, joinPoint};
            aspect.onHttpExecutor(new RequestBannerRunner(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void fetchTabData(SynchronizationPresenter presenter, JoinPoint joinPoint) {
        // The chapter query sends a newly constructed TextbookFilterRequest with no fields set by
        // this code.
        ChapterListResponse chapterList = presenter.createHttpRequest(ChapterApi.class).
                queryChapters(new TextbookFilterRequest());
        if (presenter.checkResponse(chapterList)) {
            presenter.getView().onTabDataLoadingComplete(chapterList);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestTabData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(tabPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Packed in the order RequestTabRunner.run reads it back.
            Object[] state = {this, joinPoint};
            aspect.onHttpExecutor(new RequestTabRunner(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void fetchTextbookVolumeList(SynchronizationPresenter presenter, JoinPoint joinPoint) {
        // Both filter values are read from the UserConfig singleton when this method runs on the
        // executor, not when requestTextbookVolumeList was called.
        String typeId = UserConfig.getInstance().textbookTypeId;
        TextbookVolumeApi textbookVolumeApi = presenter.createHttpRequest(TextbookVolumeApi.class);
        String major = UserConfig.getInstance().major;
        MajorFilterRequest majorFilterRequest = new MajorFilterRequest();
        majorFilterRequest.filter = new MajorFilterRequest.MajorFilter();
        majorFilterRequest.filter.typeId = typeId;
        // The filter sends the name of the MajorType constant that fromName returns for the
        // stored major, not the stored string itself.
        majorFilterRequest.filter.major = Constants.fromName(major).name();
        TextbookVolumeListResult volumeList = textbookVolumeApi.
                queryTextbookVolumes(majorFilterRequest);
        // Only an accepted result reaches onTextbookListLoaded.
        if (presenter.checkResponse(volumeList)) {
            presenter.getView().onTextbookListLoaded(volumeList);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestTextbookVolumeList() {
        try {
            JoinPoint joinPoint = Factory.makeJP(textbookVolumePart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // Same slot layout as the other runners: presenter, then join point.
            Object[] state = {this, joinPoint};
            aspect.onHttpExecutor(new RequestTextbookRunner(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void fetchUpdateUserData(SynchronizationPresenter presenter, JoinPoint joinPoint) {
        UserApi userApi = presenter.createHttpRequest(UserApi.class);
        // The profile request is sent as newly constructed, with nothing filled in by this method.
        UserProfileRequest request = new UserProfileRequest();
        BaseResponse baseResponse = userApi.updateProfile(request);
        // When the update is accepted, a LogoutEvent is posted through QsHelper and the view is
        // not touched.
        if (presenter.checkResponse(baseResponse)) {
            QsHelper.getInstance().eventPost(new LoginEvents.LogoutEvent());
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestUpdateUserData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(updateUserPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // RequestUpdateUserRunner reads these slots back in this order.
            Object[] state = {this, joinPoint};
            aspect.onHttpExecutor(new RequestUpdateUserRunner(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void cacheMainHeader(HomePageData homePageData) {
        // Writes the header under the file key cache_main_header, the same key that
        // getCachedMainHeader reads.
        QsHelper.getInstance().getCacheHelper().saveObject2File(homePageData, "cache_main_header");
    }

    public HomePageData getCachedMainHeader() {
        // Returns the HomePageData last saved under cache_main_header; the result when nothing was
        // saved depends on the cache helper.
        return QsHelper.getInstance().getCacheHelper().getObjectFromFile
                ("cache_main_header", HomePageData.class);
    }

    /**
     * Throws the original Throwable as it is, checked or not, because the cast to T is unchecked;
     * the RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
