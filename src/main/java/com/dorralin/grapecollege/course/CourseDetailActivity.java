/*
 * Shows one course: it plays the video, lets the user like, collect, share and download it and
 * open its exercises, and keeps those icons in sync. initData reads the course and video ids from
 * the launching intent and asks the presenter for an access check. setLockData stores whether the
 * course is bought, starts playback only if so, then requests details, which setDetailData copies
 * into the fields, fragment and media view. Each method marked @Login or @ThreadPoint only packs
 * its arguments and a join point into a closure for LoginAspect or ThreadAspect, and the real body
 * runs in the static overload of the same name. Pay and login success events repeat the access
 * check, and download progress reaches the icon through a listener held from initData until
 * onDestroy.
 */
package com.dorralin.grapecollege.course;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.aspect.Login;
import com.dorralin.grapecollege.common.aspect.LoginAspect;
import com.dorralin.grapecollege.common.dialog.ItemClickListener;
import com.dorralin.grapecollege.common.dialog.PayDialog;
import com.dorralin.grapecollege.common.dialog.SimpleDialog;
import com.dorralin.grapecollege.common.greendao.model.CourseInfoDao;
import com.dorralin.grapecollege.course.fragment.CourseVideoFragment;
import com.dorralin.grapecollege.rn.activity.GrapeMathQuestion;
import com.dorralin.grapecollege.video.GrapeduMediaView;
import com.dorralin.grapecollege.video.VideoPlayRecord;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.QsActivity;

import app.config.AppConfig;
import app.course.playback.CourseHelper;
import app.course.presenter.CourseDetailPresenter;
import app.event.LoginEvents;
import app.event.PayEvents;
import app.response.CourseInfo;
import app.response.NceeStatsResult;
import app.util.DeviceInfoUtils;
import app.util.EventUploader;
import course.download.CourseDownloadHelper;
import course.download.EmptyDownloadListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;

import java.lang.annotation.Annotation;

public class CourseDetailActivity extends QsActivity<CourseDetailPresenter> {
    /**
     * Static join point descriptions, one per intercepted method, built once in the static block
     * and reused by every call to make the JoinPoint handed to that method's aspect.
     */
    private static JoinPoint.StaticPart likeCollectClickPoint;
    private static JoinPoint.StaticPart likeOrCollectPoint;
    private static JoinPoint.StaticPart openQuestionPoint;
    private static JoinPoint.StaticPart lockDataPoint;
    private static JoinPoint.StaticPart detailDataPoint;
    private static JoinPoint.StaticPart footDataPoint;
    private static JoinPoint.StaticPart collecionPoint;
    private static JoinPoint.StaticPart likePoint;
    private static JoinPoint.StaticPart startDownloadPoint;
    private static Annotation likeCollectClickLogin;
    private static Annotation likeOrCollectLogin;
    private static Annotation openQuestionLogin;
    private static Annotation startDownloadLogin;

    static {
        Factory factory = new Factory("CourseDetailActivity.java", CourseDetailActivity.class);
        String type = "com.dorralin.grapecollege.course.CourseDetailActivity";
        likeCollectClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "onLikeCollectClick", type,
                "android.view.View", "v", "", "void"), 167);
        likeOrCollectPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "likeOrCollect", type,
                "android.view.View", "v", "", "void"), 172);
        openQuestionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "openQuestion", type,
                "", "", "", "void"), 186);
        lockDataPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setLockData", type,
                "app.response.CourseInfo", "courseInfo", "", "void"), 198);
        detailDataPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setDetailData", type,
                "app.response.CourseInfo", "courseInfo", "", "void"), 208);
        footDataPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setFootData", type,
                "app.response.NceeStatsResult", "modelExamPointStatsList", "", "void"), 234);
        collecionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setCollecion", type,
                "", "", "", "void"), 240);
        likePoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setLike", type,
                "", "", "", "void"), 249);
        startDownloadPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startDownload", type,
                "", "", "", "void"), 268);
    }

    @Bind(R.id.iv_like)
    ImageView ivLike;
    @Bind(R.id.iv_collect)
    ImageView ivCollect;
    @Bind(R.id.iv_download)
    ImageView ivDownload;
    @Bind(R.id.tv_like_num)
    TextView tvLikeNum;
    @Bind(R.id.mediaview)
    GrapeduMediaView mediaView;

    /**
     * videoId starts as the intent's id and is replaced in setDetailData by the play record's id.
     * checkDownload and downloadListener compare against whatever value it holds at that moment.
     */
    String videoId;
    String courseId;
    String courseIntroduce;
    String courseName;
    String videoType;
    /**
     * likeNum, liked and collected are seeded from the server in setDetailData, then only flipped
     * locally by setLike and setCollecion.
     */
    int likeNum;
    boolean liked;//是否已点赞
    boolean collected;//是否已收藏

    /**
     * Null until setDetailData runs, so the share, exercise and download paths check it before
     * reading its name, price or video.
     */
    private CourseInfo courseInfo;
    private CourseVideoFragment videoFragment;
    /**
     * Set in setLockData and false before then. It decides whether a download request shows the
     * buy dialog, and it is passed to the media view on resume.
     */
    private boolean isLook; //是否购买此课程

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_material_video;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The fragment is kept in a field so setDetailData and setFootData can push course data
        // into it later.
        videoFragment = (CourseVideoFragment) CourseVideoFragment.newInstance();
        commitFragment(videoFragment);
        mediaView.setOnClickStateViewListener(new GrapeduMediaView.ClickStateViewListener() {
            @Override
            public void onBuyClick(PayDialog payDialog) {
                // Reads the courseInfo field when the buy button is pressed, so it depends on
                // setDetailData having already run.
                payDialog.setCourseInfo(courseInfo.id, courseInfo.price, courseInfo.name);
            }

            @Override
            public void onMemberClick(PayDialog memberPayDialog) {

            }
        });
        // Without extras no ids are read and no access check is sent, so nothing further loads;
        // the download listener is registered either way.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            courseId = bundle.getString("bundle_key_course_id");
            videoId = bundle.getString("bundle_key_video_id");
            courseIntroduce = bundle.getString("bundle_key_course_introduce");
            videoType = bundle.getString("bundle_key_video_type");
            getPresenter().requestCourseAuthentication(courseId);
        }
        CourseDownloadHelper.getInstance().addListener(downloadListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The fullscreen flag follows the orientation read from resources: true in portrait, false
        // otherwise.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mediaView.setFullscreen(true);
        } else {
            mediaView.setFullscreen(false);
        }
    }

    @OnClick({R.id.rl_like, R.id.fl_collect, R.id.fl_download, R.id.fl_share, R.id.btn_test})
    private void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_like:
            case R.id.fl_collect:
                onLikeCollectClick(v);
                break;
            case R.id.fl_download:
                // Download needs a connection here, and startDownload still passes through the
                // login check after that.
                if (DeviceInfoUtils.isNetworkConnected()) {
                    startDownload();
                    EventUploader.report(EventUploader.EventKey.课程下载);
                } else {
                    QsToast.show(getString(R.string.network_error_msg));
                }
                break;
            case R.id.fl_share:
                // Sharing needs the name and share URL from the loaded details, so before
                // setDetailData it only shows a wait toast.
                if (courseInfo == null) {
                    QsToast.show("请稍等....");
                    return;
                }
                getPresenter().shareCourse(courseId, courseInfo.name, courseInfo.shareURL);
                break;
            case R.id.btn_test:
                if (DeviceInfoUtils.isNetworkConnected()) {
                    // The static openQuestion body reads courseInfo.name, so it is only reached
                    // once details have loaded.
                    if (courseInfo != null) {
                        openQuestion();
                        EventUploader.report(EventUploader.EventKey.看课_点击做题);
                    } else {
                        QsToast.show(getString(R.string.loading));
                    }
                } else {
                    QsToast.show(getString(R.string.network_error_msg));
                }
                break;
        }
    }

    /**
     * 把校验事件放在aspect里面去
     */
    @Login
    private void onLikeCollectClick(View v) {
        try {
            // Packs this, the view and a join point into a closure. LoginAspect.aroundLogin
            // decides whether to proceed, and proceeding runs the static onLikeCollectClick below.
            JoinPoint joinPoint = Factory.makeJP(likeCollectClickPoint, this, this, v);
            ProceedingJoinPoint proceedingJoinPoint = new CourseDetailViewClickCall(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = likeCollectClickLogin;
            if (annotation == null) {
                // On the first call only, reflection finds this method's @Login and caches it. Any
                // exception here, checked ones included, leaves through rethrow unwrapped.
                annotation = CourseDetailActivity.class.getDeclaredMethod("onLikeCollectClick", View.class).getAnnotation(Login.class);
                likeCollectClickLogin = annotation;
            }
            LoginAspect.aspectOf().aroundLogin(proceedingJoinPoint, (Login) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Body of onLikeCollectClick: it calls likeOrCollect, which passes through LoginAspect a
     * second time before any request is sent.
     */
    static final void onLikeCollectClick(CourseDetailActivity activity, View v, JoinPoint joinPoint) {
        activity.likeOrCollect(v);
    }

    @Login
    private void likeOrCollect(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(likeOrCollectPoint, this, this, v);
            ProceedingJoinPoint proceedingJoinPoint = new CourseDetailViewStateCall(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = likeOrCollectLogin;
            if (annotation == null) {
                annotation = CourseDetailActivity.class.getDeclaredMethod("likeOrCollect", View.class).getAnnotation(Login.class);
                likeOrCollectLogin = annotation;
            }
            LoginAspect.aspectOf().aroundLogin(proceedingJoinPoint, (Login) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Body of likeOrCollect; the clicked view's id picks either the like request or the collection
     * request.
     */
    static final void likeOrCollect(CourseDetailActivity activity, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.rl_like:
                // Both requests get the wanted state. The local flags only flip in setLike and
                // setCollecion.
                activity.getPresenter().requestLikeData(activity.courseId, !activity.liked);
                break;
            case R.id.fl_collect:
                activity.getPresenter().requestCollectionData(activity.courseId, !activity.collected);
                break;
        }
    }

    @Login
    private void openQuestion() {
        try {
            // Same wrapping as onLikeCollectClick but with no view argument; the static
            // openQuestion runs only if LoginAspect proceeds.
            JoinPoint joinPoint = Factory.makeJP(openQuestionPoint, this, this);
            ProceedingJoinPoint proceedingJoinPoint = new CourseDetailQuestionCall(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = openQuestionLogin;
            if (annotation == null) {
                annotation = CourseDetailActivity.class.getDeclaredMethod("openQuestion").getAnnotation(Login.class);
                openQuestionLogin = annotation;
            }
            LoginAspect.aspectOf().aroundLogin(proceedingJoinPoint, (Login) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Body of openQuestion: it takes the course id from the intent extras again rather than the
     * courseId field, takes the name from courseInfo, and opens GrapeMathQuestion with both.
     */
    static final void openQuestion(CourseDetailActivity activity, JoinPoint joinPoint) {
        Bundle bundle = new Bundle();
        bundle.putString("courseId", activity.getIntent().getExtras().getString("bundle_key_course_id"));
        bundle.putString("courseName", activity.courseInfo.name);
        activity.intent2Activity(GrapeMathQuestion.class, bundle);
    }

    /**
     * 根据是否购买设置播放权限，然后请求课程详情
     */
    @ThreadPoint(ThreadType.MAIN)
    public void setLockData(CourseInfo courseInfo) {
        try {
            // ThreadAspect.onMainExecutor receives the closure; the work itself sits in the static
            // setLockData below, marked for the main thread.
            JoinPoint joinPoint = Factory.makeJP(lockDataPoint, this, this, courseInfo);
            ThreadAspect.aspectOf().onMainExecutor(new CourseDetailLockDataCall(new Object[]{this, courseInfo, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * When bought, playback starts here with the intent's videoId, before setDetailData replaces
     * it. When not bought, the media view is told not to play everything and no video starts. The
     * detail request is sent in both cases.
     */
    static final void setLockData(CourseDetailActivity activity, CourseInfo courseInfo, JoinPoint joinPoint) {
        activity.isLook = courseInfo.islook;
        activity.mediaView.setIsPlayAll(activity.isLook);
        if (activity.isLook)
            activity.mediaView.playVideo(activity.videoId, false, activity.videoType);
        activity.getPresenter().requestCourseDetailData(activity.courseId);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void setDetailData(CourseInfo courseInfo) {
        try {
            JoinPoint joinPoint = Factory.makeJP(detailDataPoint, this, this, courseInfo);
            ThreadAspect.aspectOf().onMainExecutor(new CourseDetailModelStateCall(new Object[]{this, courseInfo, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Stores courseInfo first so checkDownload, the listener and the click handlers see it.
     * checkDownload(false) never starts a download; it only updates the icon, using the videoId
     * held before it is replaced below. courseInfo.statistics, courseInfo.video and its playInfo
     * must be non-null here.
     */
    static final void setDetailData(CourseDetailActivity activity, CourseInfo courseInfo, JoinPoint joinPoint) {
        activity.courseInfo = courseInfo;
        activity.checkDownload(false);
        activity.videoFragment.setCourseInfo(courseInfo, activity.courseIntroduce);
        // The fragment receives exam point stats separately, through setFootData.
        activity.getPresenter().getGaoKaoExampointsInfo(courseInfo.kpointIds);
        activity.collected = courseInfo.isCollected;
        activity.setCollectIcon();//设置收藏图标
        activity.liked = courseInfo.isLiked;//是否点赞
        activity.likeNum = courseInfo.statistics.likeNum;//点赞数
        activity.tvLikeNum.setText(String.valueOf(activity.likeNum));
        // Shows the liked icon when liked and the plain like icon otherwise; setLike uses the same
        // rule.
        activity.ivLike.setBackgroundResource(!activity.liked ? R.mipmap.like : R.mipmap.liked);
        VideoPlayRecord playRecord = courseInfo.video.playInfo;
        activity.videoId = playRecord.getVideoId();
        activity.courseName = courseInfo.name;
        activity.mediaView.setLastWatchPositon(courseInfo.lastWatchAt);//上次播放位置
        activity.mediaView.showMobileDataPrompt(playRecord.getCoverDuration(), playRecord.getCoverSize());//非wifi下弹窗提示
        activity.mediaView.showBuyPrompt(courseInfo.price, courseInfo.previewDuration);//购课提示
        // The source is built from the play record's id, the play auth and the course type. From
        // here on, videoId holds that record id for downloads and listener matching.
        activity.mediaView.setVideoSource(activity.videoId, courseInfo.video.playAuth, courseInfo.type);
        activity.mediaView.setCourseTitle(activity.courseName);
        activity.mediaView.setCourseId(activity.courseId);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void setFootData(NceeStatsResult modelExamPointStatsList) {
        try {
            JoinPoint joinPoint = Factory.makeJP(footDataPoint, this, this, modelExamPointStatsList);
            ThreadAspect.aspectOf().onMainExecutor(new CourseDetailFootDataCall(new Object[]{this, modelExamPointStatsList, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void setFootData(CourseDetailActivity activity, NceeStatsResult modelExamPointStatsList, JoinPoint joinPoint) {
        activity.videoFragment.setExamPointStats(modelExamPointStatsList);
    }


    @ThreadPoint(ThreadType.MAIN)
    public void setCollecion() {
        try {
            JoinPoint joinPoint = Factory.makeJP(collecionPoint, this, this);
            ThreadAspect.aspectOf().onMainExecutor(new CourseDetailFlagCall(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Toggles instead of reading a value, so each call must match one completed collection change;
     * two calls for one change would restore the old icon.
     */
    static final void setCollecion(CourseDetailActivity activity, JoinPoint joinPoint) {
        activity.collected = !activity.collected;//切换收藏状态
        activity.setCollectIcon();
    }


    @ThreadPoint(ThreadType.MAIN)
    public void setLike() {
        try {
            JoinPoint joinPoint = Factory.makeJP(likePoint, this, this);
            ThreadAspect.aspectOf().onMainExecutor(new CourseDetailLikeCall(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Flips liked and moves the count by one. With likeNum 12 and liked false, one call gives
     * liked true and 13; a second call gives false and 12 again.
     */
    static final void setLike(CourseDetailActivity activity, JoinPoint joinPoint) {
        activity.liked = !activity.liked;//切换点赞状态
        activity.ivLike.setBackgroundResource(!activity.liked ? R.mipmap.like : R.mipmap.liked);
        if (activity.liked) {
            activity.likeNum++;
        } else {
            activity.likeNum--;
        }
        activity.tvLikeNum.setText(String.valueOf(activity.likeNum));
    }

    private void setCollectIcon() {
        ivCollect.setBackgroundResource(collected ? R.mipmap.collected : R.mipmap.collect);
    }


    @Login
    public void startDownload() {
        try {
            // Same login wrapping as the other @Login methods; the static startDownload runs only
            // if LoginAspect proceeds, and then calls checkDownload(true).
            JoinPoint joinPoint = Factory.makeJP(startDownloadPoint, this, this);
            ProceedingJoinPoint proceedingJoinPoint = new CourseDetailStartCall(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = startDownloadLogin;
            if (annotation == null) {
                annotation = CourseDetailActivity.class.getDeclaredMethod("startDownload").getAnnotation(Login.class);
                startDownloadLogin = annotation;
            }
            LoginAspect.aspectOf().aroundLogin(proceedingJoinPoint, (Login) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void startDownload(CourseDetailActivity activity, JoinPoint joinPoint) {
        activity.checkDownload(true);
    }

    /**
     * 检查是否购买了课程&是否下载了课程
     *
     * @param permission 是否发起下载
     */
    public void checkDownload(boolean permission) {
        // A logged-out user gets neither an icon update nor a download.
        if (!AppConfig.getInstance().isLoggedIn()) {
            return;
        }
        // Only a download request on a course known to be unbought shows the buy dialog. While
        // courseInfo is still null this is skipped, and the null check a few lines below ends the
        // call instead.
        if (permission && !isLook && courseInfo != null) {
            SimpleDialog.builder()
                    .setTitle("")
                    .setMessage("购买本课或开通会员可继续下载视频")
                    .setNegativeButton(1, getString(R.string.cancel))
                    .setPositiveButton(2, getString(R.string.buy))
                    .setListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The position is the button id given above: 2 is the buy button, and
                            // 1 (cancel) does nothing.
                            switch (position) {
                                case 2:
                                    new PayDialog().setCourseInfo(courseInfo.id, courseInfo.price, courseInfo.name);
                                    break;
                            }
                        }
                    }).show();
            return;
        }
        // The icon checks need a video id; a download also needs the course details for its type
        // and title.
        if (videoId == null) return;
        if (permission && (courseInfo == null || courseInfo.video == null)) return;
        //判断课程是否下载过
        com.dorralin.grapecollege.common.greendao.model.CourseInfo dao_courseInfo = CourseHelper.queryCourseInfo(CourseInfoDao.Properties.Vid, videoId);
        if (dao_courseInfo != null && CourseHelper.isFileReady(dao_courseInfo)) {
            setDownloadIcon(R.mipmap.downloaded);
            return;
        }
        if (dao_courseInfo != null && CourseHelper.isStateDownloading(dao_courseInfo.getDownloadState())) {
            // Clears the view's background before the downloading icon is loaded into it.
            ivDownload.setBackgroundResource(0);
            setDownloadIcon(R.mipmap.downloading);
            return;
        }
        // Reached only when there is no record, or the record is neither ready nor downloading.
        // With permission false, nothing changes.
        if (permission) {//开始下载课程
            // The new record takes its type and title from the loaded details, its quality from
            // the media view's current choice, and the course id from the intent.
            com.dorralin.grapecollege.common.greendao.model.CourseInfo courseInfo = new com.dorralin.grapecollege.common.greendao.model.CourseInfo();
            courseInfo.setVid(videoId);
            courseInfo.setType(this.courseInfo.type);
            courseInfo.setQuality(mediaView.getCurrentQuality());
            courseInfo.setCourseId(courseId);
            courseInfo.setTitle(this.courseInfo.name);
            CourseDownloadHelper.getInstance().startDownloadWithListener(courseInfo, downloadListener);
        }
    }


    /**
     * Registered with CourseDownloadHelper in initData and also passed to
     * startDownloadWithListener. Completion and error only change the icon when the callback's
     * video id equals the current videoId.
     */
    EmptyDownloadListener downloadListener = new EmptyDownloadListener() {
        @Override
        public void onDownloadStart(com.dorralin.grapecollege.common.greendao.model.CourseInfo course) {
            // Only the background clear is tied to the current video; the downloading icon is set
            // for any download that starts.
            if (course.getVid().equals(videoId)) {
                ivDownload.setBackgroundResource(0);
            }
            setDownloadIcon(R.mipmap.downloading);
        }

        @Override
        public void onDownloadCompletion(com.dorralin.grapecollege.common.greendao.model.CourseInfo course) {
            if (course.getVid().equals(videoId)) {
                setDownloadIcon(R.mipmap.downloaded);
            }
        }

        @Override
        public void onDownloadError(com.dorralin.grapecollege.common.greendao.model.CourseInfo course) {
            if (course.getVid().equals(videoId)) {
                setDownloadIcon(R.mipmap.download);
            }
        }

    };

    /**
     * Loads the icon through the app's image helper, and skips when the view is not bound.
     */
    private void setDownloadIcon(int downloadIcon) {
        if (ivDownload != null) {
            QsHelper.getInstance().getImageHelper().createRequest(CourseDetailActivity.this).load(downloadIcon).into(ivDownload);
        }
    }

    @Subscribe
    public void onEvent(PayEvents.PayResult event) {
        // A successful payment repeats the access check that initData started; other payment
        // states are ignored.
        switch (event.state) {
            case SUCCESS:
                getPresenter().requestCourseAuthentication(courseId);
                EventUploader.report(EventUploader.EventKey.购买课程成功);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEvent(LoginEvents.LoginResult event) {
        // After login, the same access check as in initData runs again, now as a logged-in user.
        switch (event.type) {
            case TYPE_LOGIN_SUCCESS:
                getPresenter().requestCourseAuthentication(courseId);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press while fullscreen only leaves fullscreen and consumes the key; otherwise the
        // default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            //先退出全屏
            if (mediaView.isFullscreen()) {
                mediaView.toggleOrientation();
                return true;
            }
        }
        //如果没有做任何操作就正常退出
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.i("video", "==================onResume");
        // The media view receives the purchase flag from the latest setLockData, which is false
        // before that has run.
        mediaView.onResumeState(isLook);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mediaView.pauseAndSaveState();
        L.i("video", "==================onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //当课程播放时间超过9秒，上传最新学习记录
        int currentPositon = (int) mediaView.getCurrentPosition();
        if (currentPositon > 9 * 1000) {
            getPresenter().updataBrowseListData(courseId, currentPositon);
        }
        L.i("video", "==================onDestroy");
        CourseDownloadHelper.getInstance().removeListener(downloadListener);
        mediaView.release();
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
