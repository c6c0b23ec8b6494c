/*
 * Wraps the base player view in an inflated overlay and sends every click through one onClick.
 * Every source change goes through open, which records the vid, hides the buy prompt and either
 * prepares the player at once or parks the preparation in pending while the mobile-data prompt is
 * up; onPrepared parks itself the same way, and the continue button runs whatever was parked. The
 * preview limit from showBuyPrompt is acted on in onSeekProgress, which shows the buy prompt once.
 * The question button goes through the login aspect in openQuestion before launchQuestion opens
 * the question screen.
 */
package com.dorralin.grapecollege.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.common.aspect.Login;
import com.dorralin.grapecollege.common.aspect.LoginAspect;
import com.dorralin.grapecollege.common.dialog.PayDialog;
import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.dorralin.grapecollege.common.greendao.model.CourseInfoDao;
import com.dorralin.grapecollege.rn.activity.GrapeMathQuestion;
import com.garletix.qsbase.common.utils.QsHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;

import app.course.playback.CourseHelper;
import app.util.DeviceInfoUtils;
import app.util.EventUploader;

/**
 * The course player: SimpleGrapeduMediaView under the MediaController's controls, with the
 * course title and its "do questions" button, the mobile-data prompt (playback waits for
 * "continue") and the buy prompt that replaces the player when the preview ends.
 */
public class GrapeduMediaView extends SimpleGrapeduMediaView {
    /**
     * The static part of the join point for executing openQuestion; it is made once in the static
     * block and reused on every click.
     */
    private static JoinPoint.StaticPart questionPoint;
    private static Annotation questionLogin;

    private final MediaController controller;
    private final TextView titleView;
    private final TextView questionView;
    private final View mobileLayout;
    private final TextView mobileText;
    private final View buyLayout;
    private final TextView buyText;
    /**
     * Stays null until set; the buy button then only reports its event.
     */
    private ClickStateViewListener clickStateViewListener;
    /**
     * A null id also hides the question button (see setCourseId); launchQuestion passes this value
     * on.
     */
    private String courseId;
    private String courseTitle;
    /**
     * Set by showBuyPrompt and formatted into the buy prompt's text when the preview ends.
     */
    private String price;
    /** The video last handed to the player. */
    private String sourceVid;
    /** Where to start once the video is prepared; 0 for the beginning. */
    private int lastWatchPosition;
    /** What is held back while the mobile-data prompt shows. */
    private Runnable pending;

    static {
        // Made once when the class loads; the method signature names openQuestion, so the aspect
        // sees that method as the one executing.
        Factory factory = new Factory("GrapeduMediaView.java", GrapeduMediaView.class);
        questionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "openQuestion",
                "com.dorralin.grapecollege.video.GrapeduMediaView", "", "", "", "void"), 120);
    }

    public interface ClickStateViewListener {
        void onBuyClick(PayDialog payDialog);

        void onMemberClick(PayDialog memberPayDialog);
    }

    public GrapeduMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The overlay is inflated into this view itself, which is why the findViewById calls below
        // find its children.
        View.inflate(context, R.layout.video_media_overlay, this);
        controller = (MediaController) findViewById(R.id.media_controller);
        titleView = (TextView) findViewById(R.id.tv_video_title);
        questionView = (TextView) findViewById(R.id.tv_video_question);
        mobileLayout = findViewById(R.id.ll_mobile_prompt);
        mobileText = (TextView) findViewById(R.id.tv_mobile_prompt);
        buyLayout = findViewById(R.id.ll_buy_prompt);
        buyText = (TextView) findViewById(R.id.tv_buy_prompt);
        // player comes from the base view; the controller drives it, and this view listens to the
        // controller's seek bar.
        controller.setMediaPlayerControl(player);
        controller.setOnSeekBarProgressChangeListener(this);
        controller.setOnScreenControlCLickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrientation();
            }
        });
        // These three buttons land in onClick below; any other id falls through to the base view's
        // onClick.
        questionView.setOnClickListener(this);
        findViewById(R.id.tv_mobile_continue).setOnClickListener(this);
        findViewById(R.id.tv_buy).setOnClickListener(this);
    }

    public void setOnClickStateViewListener(ClickStateViewListener listener) {
        clickStateViewListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_video_question:
                openQuestion();
                break;
            case R.id.tv_mobile_continue:
                mobileLayout.setVisibility(GONE);
                // The parked step is taken and cleared first, so it runs only once; with nothing
                // parked, continuing just resumes the playback that showMobileDataPrompt paused.
                Runnable held = pending;
                pending = null;
                if (held != null) {
                    held.run();
                } else {
                    resumePlay();
                }
                break;
            case R.id.tv_buy:
                EventUploader.report(EventUploader.EventKey.试看结束后点击购买按钮);
                if (clickStateViewListener != null) {
                    // A new PayDialog is made on each click, and the listener decides how to show
                    // it.
                    clickStateViewListener.onBuyClick(new PayDialog());
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * @param portrait true for the small player under the title, false for full screen
     */
    @Override
    public void setFullscreen(boolean portrait) {
        super.setFullscreen(portrait);
        controller.updateScreenControlButton(portrait);
    }

    public boolean isFullscreen() {
        return isFullScreen;
    }

    /**
     * Turns the screen to landscape and full screen, or back to portrait.
     */
    public void toggleOrientation() {
        // isFullScreen being true means the player is full screen now, so the toggle goes back:
        // full screen gives portrait = true, SCREEN_ORIENTATION_PORTRAIT and setFullscreen(true),
        // which is the small player.
        boolean portrait = isFullScreen;
        ((Activity) getContext()).setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setFullscreen(portrait);
        if (!portrait) {
            // Only the switch to full screen is reported.
            EventUploader.report(EventUploader.EventKey.看课_最大化);
        }
    }

    /**
     * @param local true: the downloaded file of the video; false: the video online
     */
    public void playVideo(final String vid, boolean local, String type) {
        // A null vid leaves the current source and state untouched.
        if (vid == null) return;
        if (local) {
            // The download record is looked up by vid; with no record the path stays null and is
            // still handed to the local source.
            CourseInfo download = CourseHelper.queryCourseInfo(CourseInfoDao.Properties.Vid, vid);
            final String path = download == null ? null : download.getSavePath();
            open(vid, new Runnable() {
                @Override
                public void run() {
                    AliyunLocalSource.AliyunLocalSourceBuilder builder = new AliyunLocalSource.AliyunLocalSourceBuilder();
                    builder.setSource(path);
                    player.prepareAsync(builder.build());
                }
            });
        } else {
            open(vid, new Runnable() {
                @Override
                public void run() {
                    // Online playback without a credential goes through the base view's
                    // setAuthInfo.
                    setAuthInfo(vid);
                }
            });
        }
    }

    /**
     * Plays the video online with its play credential, unless it is the video already given.
     */
    public void setVideoSource(final String vid, final String playAuth, String type) {
        // A repeat of the current vid is ignored, so calling twice with the same vid prepares only
        // once; playVideo has no such check.
        if (vid == null || vid.equals(sourceVid)) return;
        open(vid, new Runnable() {
            @Override
            public void run() {
                AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                builder.setVid(vid);
                builder.setPlayAuth(playAuth);
                player.prepareAsync(builder.build());
            }
        });
    }

    private void open(String vid, Runnable prepare) {
        sourceVid = vid;
        // stateVisible is reset for each new source, and onResumeState reads it.
        stateVisible = false;
        buyLayout.setVisibility(GONE);
        // While the mobile-data prompt is up, the preparation waits in pending and replaces any
        // earlier one, so only the latest source is prepared on continue.
        if (mobileLayout.getVisibility() == VISIBLE) {
            pending = prepare;
        } else {
            prepare.run();
        }
    }

    /**
     * The position in ms to start from; a video already prepared goes there at once.
     */
    public void setLastWatchPositon(int position) {
        // Before preparation the position is stored for onPrepared; after that it seeks at once.
        // For example, 90000 while Idle is stored, then sought to and reset to 0 in onPrepared,
        // while 0 on a prepared video does nothing.
        if (player.getPlayerState() == IAliyunVodPlayer.PlayerState.Idle) {
            lastWatchPosition = position;
        } else if (position > 0) {
            player.seekTo(position);
        }
    }

    @Override
    public void onPrepared() {
        // The stored start is used once and cleared, so onPrepared run again from pending does not
        // seek a second time.
        if (lastWatchPosition > 0) {
            player.seekTo(lastWatchPosition);
            lastWatchPosition = 0;
        }
        // With the prompt up, the rest of onPrepared is parked and runs in full when continue is
        // tapped.
        if (mobileLayout.getVisibility() == VISIBLE) {
            pending = new Runnable() {
                @Override
                public void run() {
                    onPrepared();
                }
            };
            return;
        }
        // The controller is refreshed before the base view's onPrepared runs.
        controller.refreshPlaybackState();
        super.onPrepared();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // Resets the controller's play button after the base view has handled completion.
        controller.updatePlayButton(false);
    }

    /**
     * Off Wi-Fi on mobile data, playback stops at a prompt telling the video's length and size.
     */
    public void showMobileDataPrompt(String duration, String size) {
        // With no mobile connection, or with Wi-Fi connected, there is no prompt and no pause.
        if (!DeviceInfoUtils.isMobileConnected() || DeviceInfoUtils.isWifiConnected()) return;
        mobileText.setText(getContext().getString(R.string.video_mobile_data_prompt, duration, size));
        mobileLayout.setVisibility(VISIBLE);
        // Posted, so that a start already on its way (MediaController's) comes first.
        post(new Runnable() {
            @Override
            public void run() {
                pauseAndSaveState();
            }
        });
    }

    /**
     * Unless the whole video may play, it stops after previewSeconds and the buy prompt shows
     * the price.
     */
    public void showBuyPrompt(String price, int previewSeconds) {
        this.price = price;
        // Hands the limit to the base view; onSeekProgress below acts once the base reports that
        // it has ended.
        setFreeTime(previewSeconds);
    }

    @Override
    public boolean onSeekProgress(int seconds, boolean isShowing) {
        boolean ended = super.onSeekProgress(seconds, isShowing);
        // The visibility check keeps later progress ticks from rebuilding the prompt; open hides
        // it again for the next source.
        if (ended && buyLayout.getVisibility() != VISIBLE) {
            controller.stopProgressTimer();
            buyText.setText(getContext().getString(R.string.video_buy_prompt, price));
            buyLayout.setVisibility(VISIBLE);
        }
        return ended;
    }

    public void setCourseTitle(String title) {
        courseTitle = title;
        titleView.setText(title);
    }

    /**
     * A course's video offers its questions; a teacher's or a downloaded one has no course.
     */
    public void setCourseId(String id) {
        courseId = id;
        // Null hides the button, so launchQuestion cannot be reached from it without a course id.
        questionView.setVisibility(id == null ? GONE : VISIBLE);
    }

    /**
     * In ms; 0 before playing and in the last 5 s, so that a video watched to its end starts
     * again.
     */
    public long getCurrentPosition() {
        return controller.getCurrentPosition();
    }

    /**
     * Back on screen, playback goes on as it was, except a preview that has ended.
     */
    public void onResumeState(boolean isLook) {
        // isLook forces playback back on; otherwise playback resumes only while stateVisible is
        // false, which open sets for each new source.
        if (isLook || !stateVisible) {
            resumePlay();
        }
    }

    @Override
    public void release() {
        // The controller's timers stop before the base view releases the player, so they do not
        // keep running after it.
        controller.stopProgressTimer();
        cancelHideTimer(null);
        super.release();
    }

    @Login
    private void openQuestion() {
        try {
            // A new join point is made for each click, with this view as both the this and the
            // target object.
            JoinPoint joinPoint = Factory.makeJP(questionPoint, this, this);
            ProceedingJoinPoint proceedingJoinPoint = new MediaViewTask(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648);
            // Found by reflection only on the first click; later clicks take it from the static
            // field.
            Annotation annotation = questionLogin;
            if (annotation == null) {
                annotation = GrapeduMediaView.class.getDeclaredMethod("openQuestion").getAnnotation(Login.class);
                questionLogin = annotation;
            }
            // LoginAspect decides whether the closure is proceeded into; openQuestion itself opens
            // nothing.
            LoginAspect.aspectOf().aroundLogin(proceedingJoinPoint, (Login) annotation);
        } catch (Throwable thrown) {
            // Anything thrown, checked or not, leaves unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * The body behind the login check takes the same view and join point pair that openQuestion
     * gives the closure, then passes the course id and title to GrapeMathQuestion.
     */
    static final void launchQuestion(GrapeduMediaView view, JoinPoint joinPoint) {
        Bundle bundle = new Bundle();
        bundle.putString("courseId", view.courseId);
        bundle.putString("courseName", view.courseTitle);
        QsHelper.getInstance().intent2Activity(GrapeMathQuestion.class, bundle);
        EventUploader.report(EventUploader.EventKey.看课_点击做题);
    }

    /**
     * The cast to the type parameter T is unchecked, so the original throwable is thrown unchanged
     * without being declared; the return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
