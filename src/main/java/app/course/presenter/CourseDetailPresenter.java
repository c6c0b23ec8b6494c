/*
 * Runs the network calls behind the course detail screen: like, collect, record a watch position,
 * load the course, report a share, load exam-point statistics, check course access and fetch
 * play-auth parameters. Each public @ThreadPoint method builds a JoinPoint from a static part set
 * up in the static initializer, packs itself and its arguments into a closure and hands it to
 * ThreadAspect's HTTP executor. The work lives in a matching static doX method, which
 * RequestLikeClosure and RequestKpointsClosure call from run. Each doX makes a blocking request
 * and, when checkResponse passes, pushes the result into the CourseDetailActivity view.
 */
package app.course.presenter;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.course.CourseDetailActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.StreamCloseUtils;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.api.CourseApi;
import app.api.ExamPointApi;
import app.base.BaseRequest;
import app.base.BaseResponse;
import app.course.constant.PlayAuthResponse;
import presenter.grape.GrapeCollegePresenter;
import app.request.CourseWatchRequest;
import app.request.KnowledgePointRequest;
import app.response.CourseInfo;
import app.response.NceeStatsResult;
import share.ShareHelper;
import app.util.EventUploader;

import com.google.gson.Gson;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CourseDetailPresenter extends GrapeCollegePresenter<CourseDetailActivity> {

    /**
     * Created on first use by ensureCourseApi. Every doX method except doKpoints and doPlayAuth
     * goes through it.
     */
    private CourseApi courseApi;
    /**
     * Built by ensureHttpClient in the same branch that creates gson, so gson exists whenever the
     * client does; only doPlayAuth uses either.
     */
    private OkHttpClient httpClient;
    // Static join point parts of the @ThreadPoint methods, filled in by initJoinPoints()
    private static JoinPoint.StaticPart likePointcut;
    private static JoinPoint.StaticPart collectionPointcut;
    private static JoinPoint.StaticPart browsePointcut;
    private static JoinPoint.StaticPart detailPointcut;
    private static JoinPoint.StaticPart sharePointcut;
    private static JoinPoint.StaticPart kpointsPointcut;
    private static JoinPoint.StaticPart authPointcut;
    private static JoinPoint.StaticPart playAuthPointcut;
    private Gson gson;

    @ThreadPoint(ThreadType.HTTP)
    public void requestLikeData(final String courseId, final boolean isLike) {
        try {
            // The JoinPoint records this as both the caller and the target, plus the arguments;
            // isLike is boxed through Conversions because the argument list holds only objects.
            JoinPoint joinPoint = Factory.makeJP(likePointcut, this, this, courseId, Conversions.booleanObject
                    (isLike));
            // The closure state is {presenter, courseId, boxed isLike, joinPoint}, and
            // RequestLikeClosure reads it back by position, so this array and that closure must
            // change together.
            ThreadAspect.aspectOf().onHttpExecutor(new RequestLikeClosure(new Object[]{this, courseId,
                    Conversions.booleanObject(isLike), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // rethrow throws the original throwable itself. The outer throw only lets the
            // statement end the method under Java's flow rules, and checked exceptions pass
            // through unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * This is the body behind requestLikeData, reached through RequestLikeClosure.run. It sends
     * likeCourse when isLike is true and unlikeCourse when it is false. The view's setLike and the
     * event report follow only a response that passes checkResponse.
     */
    static final void doLike(CourseDetailPresenter presenter, String courseId, boolean isLike, JoinPoint joinPoint) {
        presenter.ensureCourseApi();
        BaseResponse response = isLike ? presenter.courseApi.likeCourse(new BaseRequest(), courseId) : presenter.courseApi.unlikeCourse(new
                BaseRequest(), courseId);
        if (presenter.checkResponse(response)) {
            presenter.getView().setLike();
            EventUploader.report(EventUploader.EventKey.课程点赞);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestCollectionData(final String courseId, final boolean isCollection) {
        try {
            JoinPoint joinPoint = Factory.makeJP(collectionPointcut, this, this, courseId, Conversions.booleanObject
                    (isCollection));
            // The state is packed in the same order as requestLikeData: presenter, courseId, boxed
            // flag, joinPoint.
            ThreadAspect.aspectOf().onHttpExecutor(new StringBoolDataClosure(new Object[]{this,
                    courseId, Conversions.booleanObject(isCollection), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void doCollection(CourseDetailPresenter presenter, String courseId, boolean isCollection,
                                   JoinPoint joinPoint) {
        presenter.ensureCourseApi();
        // Adding sends a BaseRequest body while removal passes only the course id; both lead to
        // the same setCollecion call and event report on success.
        BaseResponse response = isCollection ? presenter.courseApi.addCollection(new BaseRequest
                (), courseId) : presenter.courseApi.removeCollections(courseId);
        if (presenter.checkResponse(response)) {
            presenter.getView().setCollecion();
            EventUploader.report(EventUploader.EventKey.课程收藏);
        }


    }

    /**
     * Every courseApi user calls this first, so the field is not read while it is still null.
     */
    private void ensureCourseApi() {
        if (courseApi == null) {
            courseApi = createHttpRequest(CourseApi.class);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void updataBrowseListData(final
                                     String courseId, int lastWatchAt) {
        try {
            JoinPoint joinPoint = Factory.makeJP(browsePointcut, this, this, courseId, Conversions.intObject
                    (lastWatchAt));
            // lastWatchAt is boxed with Conversions.intObject; the state order is presenter,
            // courseId, boxed lastWatchAt, joinPoint.
            ThreadAspect.aspectOf().onHttpExecutor(new StringBoolClosure(new Object[]{this, courseId,
                    Conversions.intObject(lastWatchAt), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The addBrowsed response is neither checked nor sent to the view, so a failed update has no
     * visible effect.
     */
    static final void doUpdateBrowse(CourseDetailPresenter presenter, String courseId, int lastWatchAt, JoinPoint
            joinPoint) {
        presenter.ensureCourseApi();
        CourseWatchRequest request = new CourseWatchRequest();
        request.lastWatchAt = lastWatchAt;
        presenter.courseApi.addBrowsed(request, courseId);
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestCourseDetailData(final String courseId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(detailPointcut, this, this, courseId);
            ThreadAspect.aspectOf().onHttpExecutor(new StringDataAltClosure(new Object[]{this,
                    courseId, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void doCourseDetail(CourseDetailPresenter presenter, String courseId, JoinPoint joinPoint) {
        presenter.ensureCourseApi();
        // getCourse takes an array, so the single id is wrapped in a one-element array.
        CourseInfo response = presenter.courseApi.getCourse(new String[]{courseId});
        // A response that fails checkResponse leaves the view without detail data; nothing else is
        // signalled.
        if (presenter.checkResponse(response)) {
            presenter.getView().setDetailData(response);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestShareData(final String courseId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(sharePointcut, this, this, courseId);
            ThreadAspect.aspectOf().onHttpExecutor(new StringDataBClosure(new Object[]{this,
                    courseId, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void doShare(CourseDetailPresenter presenter, String courseId, JoinPoint joinPoint) {
        presenter.ensureCourseApi();
        // On success the server's message is shown as a toast, and the share event is reported.
        BaseResponse response = presenter.courseApi.shareCourse(new BaseRequest(), courseId);
        if (presenter.checkResponse(response)) {
            QsToast.show(response.message);
            EventUploader.report(EventUploader.EventKey.课程分享);
        }
    }

    public void shareCourse(final String courseId, String title, String url) {
        // Builds share content from the title, target url, fixed text and the default share icon.
        // Only onResult calls requestShareData, so the share is reported to the server only for a
        // share that returns a result; start, error and cancel do nothing.
        ShareHelper.getInstance().newContent().setTitle(title).setTargetUrl(url).setText("我在示例课堂学高中数学，名师辅导,智能提分。").setResId(R.mipmap.iv_share_default).setListener(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                requestShareData(courseId);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        }).share();
    }

    @ThreadPoint(ThreadType.HTTP)
    public void getGaoKaoExampointsInfo(final List<String> kpointIds) {
        try {
            JoinPoint joinPoint = Factory.makeJP(kpointsPointcut, this, this, kpointIds);
            // The state is {presenter, kpointIds, joinPoint}, the order RequestKpointsClosure
            // reads back.
            ThreadAspect.aspectOf().onHttpExecutor(new RequestKpointsClosure(new Object[]{this,
                    kpointIds, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void doKpoints(CourseDetailPresenter presenter, List kpointIds, JoinPoint joinPoint) {
        // Unlike courseApi, ExamPointApi is created again on every call rather than cached.
        ExamPointApi examPointApi = presenter.createHttpRequest(ExamPointApi.class);
        KnowledgePointRequest knowledgePointRequest = new KnowledgePointRequest();
        // The raw List is assigned as is, so its element type is not checked here.
        knowledgePointRequest.kpointIds = kpointIds;
        NceeStatsResult response = examPointApi.getExamPointStats(knowledgePointRequest);
        if (presenter.checkResponse(response)) {
            presenter.getView().setFootData(response);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestCourseAuthentication(final String courseId) {
        try {
            JoinPoint joinPoint = Factory.makeJP(authPointcut, this, this, courseId);
            ThreadAspect.aspectOf().onHttpExecutor(new StringDataClosure(new Object[]{this,
                    courseId, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void doAuth(CourseDetailPresenter presenter, String courseId, JoinPoint joinPoint) {
        presenter.ensureCourseApi();
        CourseInfo response = presenter.courseApi.getCourseAuthentication(courseId);
        // A passing response goes to setLockData; a failing one is dropped.
        if (presenter.checkResponse(response)) {
            presenter.getView().setLockData(response);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestPlayAuth() {
        try {
            JoinPoint joinPoint = Factory.makeJP(playAuthPointcut, this, this);
            // There are no arguments besides the presenter, so the state is just {presenter,
            // joinPoint}.
            ThreadAspect.aspectOf().onHttpExecutor(new PlainDataClosure(new Object[]{this, joinPoint})
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the client lazily and issues a synchronous GET. It reads the body as text in the
     * response's charset, falling back to UTF-8, and parses it with gson into a PlayAuthResponse.
     */
    static final void doPlayAuth(CourseDetailPresenter presenter, JoinPoint joinPoint) {
        presenter.ensureHttpClient();
        Request fetchPlayAuthParams = new Request.Builder().url("www.baidu.com").method
                ("GET", null).build();
        try {
            // execute() blocks until the response arrives. An IOException from the call or the
            // read lands in the catch below, where it is only printed.
            ResponseBody body = presenter.httpClient.newCall(fetchPlayAuthParams).execute().body();
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = body.contentType();
            if (contentType != null) {
                // charset(charset) returns the content type's own charset, or the UTF-8 default
                // passed in when the type names none.
                charset = contentType.charset(charset);
            }

            InputStream input = body.byteStream();

            // The reader is built only when both a stream and a charset exist; otherwise the body
            // is skipped without error.
            if (input != null && charset != null) {
                InputStreamReader isReader = new InputStreamReader(input, charset);
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(isReader);
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line endings, so "\n" is appended back after each line;
                        // for example, the body "a\r\nb" becomes "a\nb\n".
                        builder.append(line).append("\n");
                    }
                    line = builder.toString();

                    L.i(presenter.initTag(), "method:requestPlayAuth  response ok  Json:" + line);
                    PlayAuthResponse playAuthResponse = presenter.gson.fromJson(line,
                            PlayAuthResponse.class);
                } finally {
                    // The finally block closes the wrapper, the stream and the buffered reader
                    // even when parsing throws.
                    StreamCloseUtils.close(isReader, input, reader);
                }

            }


        } catch (IOException x) {
            x.printStackTrace();

        }
    }

    private void ensureHttpClient() {
        if (this.httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Connect, read and write timeouts are 10 seconds each, and the client retries when a
            // connection fails.
            builder.connectTimeout(10L, TimeUnit.SECONDS);
            builder.readTimeout(10L, TimeUnit.SECONDS);
            builder.writeTimeout(10L, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            this.httpClient = builder.build();
            this.gson = new Gson();
        }
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable is thrown unchanged whether
        // checked or not; the RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    static {
        // Runs once when the class loads, so every static join point part is set before any
        // request method builds its JoinPoint.
        initJoinPoints();

    }

    private static void initJoinPoints() {
        // Each makeSJP call pairs the method-execution kind with a signature built from modifiers,
        // method name, declaring type, colon-separated parameter types and names, exceptions and
        // return type. For example, "java.lang" + ".String:boolean" joins to
        // "java.lang.String:boolean", alongside "courseId:isLike".
        Factory factory = new Factory(
                "CourseDetailActivityPresenter.java", CourseDetailPresenter.class);
        likePointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "requestLikeData", "com.dorralin.grapecollege.course.presenter" +
                        ".CourseDetailActivityPresenter", "java.lang" +
                        ".String:boolean", "courseId:isLike", "", "void"), 52);
        collectionPointcut = factory.makeSJP("method-execution", factory.makeMethodSig
                ("1", "requestCollectionData", "com.dorralin.grapecollege.course" +
                        ".presenter.CourseDetailActivityPresenter", "java" +
                        ".lang.String:boolean", "courseId:isCollection", "",
                        "void"), 70);
        browsePointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "updataBrowseListData", "com.dorralin.grapecollege.course" +
                        ".presenter.CourseDetailActivityPresenter", "java" +
                        ".lang.String:int", "courseId:lastWatchAt", "", "void"
                ), 94);
        detailPointcut = factory.makeSJP("method-execution", factory.makeMethodSig
                ("1", "requestCourseDetailData", "com.dorralin.grapecollege" +
                        ".course.presenter.CourseDetailActivityPresenter", "java.lang" +
                        ".String", "courseId", "", "void"), 104);
        sharePointcut = factory.makeSJP("method-execution", factory.makeMethodSig
                ("1", "requestShareData", "com.dorralin.grapecollege.course" +
                        ".presenter.CourseDetailActivityPresenter", "java" +
                        ".lang.String", "courseId", "", "void"), 115);
        kpointsPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "getGaoKaoExampointsInfo", "com.dorralin.grapecollege.course" +
                        ".presenter.CourseDetailActivityPresenter", "java.util" +
                        ".List", "kpointIds", "", "void"), 154);
        authPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "requestCourseAuthentication", "com.dorralin.grapecollege.course" +
                        ".presenter.CourseDetailActivityPresenter", "java.lang" +
                        ".String", "courseId", "", "void"), 168);
        // requestPlayAuth has no parameters, so its parameter type and name lists are left empty.
        playAuthPointcut = factory.makeSJP("method-execution", factory
                .makeMethodSig("1", "requestPlayAuth", "com.dorralin.grapecollege.course" +
                        ".presenter.CourseDetailActivityPresenter", "", "", "",
                        "void"), 177);
    }

}
