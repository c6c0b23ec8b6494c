/*
 * A FrameLayout that plays one Aliyun VOD video on a SurfaceView, with a loading panel, play
 * button, back button, cover image and volume and brightness panels layered over it. setAuthInfo
 * starts asynchronous preparation; onPrepared then installs touch handling, hides the cover and
 * starts playback, while the load, error and completion callbacks toggle the panels. Vertical
 * drags change the music volume on the right half of the screen and the window brightness on the
 * left. Hosts pair pauseAndSaveState with resumePlay and call release when done, and a seek past
 * freeTime stops playback unless playAll is set.
 */
package com.dorralin.grapecollege.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.utils.QsHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 课程播放器
 */
public class SimpleGrapeduMediaView extends FrameLayout implements View.OnClickListener, IAliyunVodPlayer.OnBufferingUpdateListener, IAliyunVodPlayer.OnCompletionListener,
        IAliyunVodPlayer.OnErrorListener, IAliyunVodPlayer.OnFirstFrameStartListener, IAliyunVodPlayer.OnInfoListener, IAliyunVodPlayer.OnLoadingListener,
        IAliyunVodPlayer.OnPreparedListener, MediaController.SeekProgressListener {
    /**
     * Playback is limited by freeTime unless playAll is set; once the limit is passed,
     * stateVisible stays true until GrapeduMediaView opens another video.
     */
    private CharSequence caption;
    boolean stateVisible;
    private boolean playAll;
    /**
     * Limit in seconds, compared with the seconds passed to onSeekProgress; replaced through
     * setFreeTime.
     */
    private int freeTime;
    private AudioManager audioManager;
    private int maxVolume;
    /**
     * -1 means there is no baseline for the current drag: adjustVolume captures the stream level
     * on first use and scheduleHideOverlay clears it on finger lift, so each drag is measured from
     * the level at its start. initialBrightness follows the same scheme.
     */
    private int initialVolume;
    private int screenWidth;
    private float initialBrightness;
    private int lastPosition;
    private Activity activity;
    private FrameLayout touchLayer;
    private FrameLayout backView;
    private SurfaceView surfaceView;
    /**
     * Snapshot from pauseAndSaveState; it is null until then, so resumePlay does nothing before
     * the first pause.
     */
    private IAliyunVodPlayer.PlayerState playerState;
    AliyunVodPlayer player;
    private ImageView playButton;
    private ImageView coverView;
    private LinearLayout loadingLayout;
    private TextView loadPercentText;
    private LinearLayout volumeLayout;
    private ImageView volumeIcon;
    private TextView volumeText;
    private LinearLayout brightnessLayout;
    private ImageView brightnessIcon;
    private TextView brightnessText;
    private GestureDetector gestureDetector;
    private Timer hideTimer;
    /**
     * Set by setFullscreen; the back button reads it to choose between leaving full screen and
     * finishing the activity.
     */
    boolean isFullScreen;
    private ClickStateListener clickStateListener;
    private String videoId;
    /**
     * Bound to the main looper so the delayed hide message changes view visibility on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_OVERLAY:
                    volumeLayout.setVisibility(View.GONE);
                    brightnessLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    public SimpleGrapeduMediaView(Context context) {
        this(context, null);
    }

    public SimpleGrapeduMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleGrapeduMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lastPosition = 0;
        freeTime = 120;
        initialBrightness = -1;
        initialVolume = -1;
        init();
    }

    private void init() {
        // The view must be created with an Activity context; any other context makes this cast
        // throw ClassCastException.
        activity = (Activity) getContext();
        // The keep-screen-on flag is added to the whole window, not just to this view.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initViews has to run before bindListeners, because bindListeners registers on the player
        // and backView that initViews creates and looks up.
        initViews();
        bindListeners();
        hideBackView();
    }

    private void initViews() {
        addView(View.inflate(getContext(), R.layout.video_simple_media_view, null));
        surfaceView = findViewById(R.id.surfaceView);
        touchLayer = findViewById(R.id.fl_view_holder);
        backView = findViewById(R.id.fl_back);
        playButton = findViewById(R.id.iv_play);
        loadingLayout = findViewById(R.id.ll_load);
        loadPercentText = findViewById(R.id.tv_load_percent);

        // Captured once; onScroll splits it in half to choose between volume and brightness.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeLayout = findViewById(R.id.ll_voide);
        volumeIcon = findViewById(R.id.iv_voide);
        coverView = findViewById(R.id.iv_cover);
        volumeText = findViewById(R.id.tv_voide);
        brightnessLayout = findViewById(R.id.ll_brightness);
        brightnessIcon = findViewById(R.id.iv_brightness);
        brightnessText = findViewById(R.id.tv_brightness);

        player = new AliyunVodPlayer(getContext());
    }

    private void bindListeners() {
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);

        player.setOnLoadingListener(this);
        player.setOnFirstFrameStartListener(this);
        backView.setOnClickListener(this);
        playButton.setOnClickListener(this);


        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d(activity.getClass().getSimpleName(), "surfaceCreated");
                // The player has nowhere to render until the surface exists, so the display is
                // attached here rather than at construction.
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d(activity.getClass().getSimpleName(), "surfaceChanged");
                player.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(activity.getClass().getSimpleName(), "surfaceDestroyed");
            }
        });
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
        if (player.isPlaying()) {
        }
    }

    /**
     * A null id is ignored. Otherwise the id is stored, a data source is built with fixed key
     * values and the "FD" quality, and preparation runs asynchronously, with the result arriving
     * through onPrepared or onError.
     */
    public void setAuthInfo(String videoId) {
        if (videoId != null) {
            this.videoId = videoId;
            AliyunDataSource.AliyunDataSourceBuilder dataSourceBuilder = new AliyunDataSource.AliyunDataSourceBuilder(activity);
            dataSourceBuilder.setAccessKeySecret("YOUR_ACCESS_KEY_SECRET");
            dataSourceBuilder.setVideoId(videoId);
            dataSourceBuilder.setPlayKey("YOUR_PLAY_KEY");
            dataSourceBuilder.setAccessKeyId("YOUR_ACCESS_KEY_ID");
            dataSourceBuilder.setQuality("FD");
            player.prepareAsync(dataSourceBuilder.build());
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    /**
     * Message code posted by scheduleHideOverlay and handled by handler to hide both overlay
     * panels.
     */
    private static final int MSG_HIDE_OVERLAY = 4;

    @Override
    public void onCompletion() {
        // Showing the play button lets the user restart, since its click calls replay.
        playButton.setVisibility(VISIBLE);
    }

    @Override
    public void onError(int errorCode, int err, String errMsg) {
        // Hides the loading panel and shows the play button so that a tap retries through replay,
        // then toasts the player's message.
        loadingLayout.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
        Toast.makeText(getContext(), "失败！！！！原因：" + errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onPrepared() {
        loadingLayout.setVisibility(GONE);
        // Touch handling is installed only once the player is prepared, so gestures before then
        // change nothing; each prepare builds a new detector and listener.
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        touchLayer.setClickable(true);
        touchLayer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled;
                // Events the detector consumes are reported as handled; an unconsumed finger lift
                // schedules the overlay hide and resets the drag baselines.
                if (gestureDetector.onTouchEvent(event)) {
                    handled = true;
                } else {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        scheduleHideOverlay();
                        handled = false;
                        break;
                    default:
                        handled = false;
                        break;
                    }
                }
                return handled;
            }
        });
        showBackView();
        restartHideTimer();
        // Passing null hides the cover image so the first video frame is visible.
        setCover(null);
        player.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_play:
            playButton.setVisibility(GONE);
            player.replay();
            break;
        case R.id.fl_back:
            if (isFullScreen) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                FullScreenUtils.toggleImmersive(activity);
            } else {
                activity.finish();
            }
            break;
        }
    }


    /**
     * 全屏点击事件
     */
    public void setFullscreen(boolean portrait) {
        // true restores visible system bars and the fixed video_height dimension; false fills the
        // parent and hides the navigation and status bars. getLayoutParams returns null before the
        // view has been given layout params by a parent, so call this only after the view is
        // added.
        if (portrait) {
            surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = (int) getResources().getDimension(R.dimen.video_height);
            setLayoutParams(lp);
            this.isFullScreen = false;
        } else {
            surfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
            this.isFullScreen = true;
            restartHideTimer();
        }
    }

    /**
     * Replays the snapshot from pauseAndSaveState: a player that was paused is kept paused, one
     * that was started is started again, and any other or null state leaves it alone.
     */
    public void resumePlay() {
        if (playerState == IAliyunVodPlayer.PlayerState.Paused) {
            player.pause();
        } else if (playerState == IAliyunVodPlayer.PlayerState.Started) {
            player.start();
        }
    }

    public void pauseAndSaveState() {
        // The state is captured before pausing, so it holds what the player was doing;
        // resumePlay compares against it.
        playerState = player.getPlayerState();
        if (player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        player.release();
    }

    @Override
    public void onLoadStart() {
        loadingLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onLoadEnd() {
        loadingLayout.setVisibility(GONE);
    }

    @Override
    public void onLoadProgress(int percent) {
        loadPercentText.setText("正在缓冲 " + percent + "%");
    }

    @Override
    public void onBeforeQualityChange() {
    }

    @Override
    public void onFirstFrameStart() {

    }

    @Override
    public boolean onSeekProgress(int seconds, boolean isShowing) {
        if (!playAll && seconds > freeTime) {
            setStateOnVisible(true);
        }
        return stateVisible;
    }

    /**
     * firstScroll is reset on every down event, so the direction and the screen side are fixed
     * once per drag, from its first scroll event.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean firstScroll;
        private boolean volumeSide;
        private boolean verticalScroll;

        @Override
        public boolean onDown(MotionEvent e) {
            firstScroll = true;
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            cancelHideTimer(null);
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float mOldX = e1.getX(), mOldY = e1.getY();
            // Total vertical travel from the touch-down point, positive when the finger moves up.
            float mOldDis = mOldY - e2.getY();

            if (firstScroll) {
                // verticalScroll is true when horizontal movement dominates at the first scroll,
                // and such drags adjust nothing; only drags that are mainly vertical reach the
                // adjust calls.
                verticalScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                volumeSide = mOldX > screenWidth * 0.5f;
                firstScroll = false;
            }

            if (!verticalScroll) {
                // Normalised to the surface height: dragging up 150 px on a 600 px surface gives
                // 0.25.
                mOldDis /= surfaceView.getMeasuredHeight();
                if (volumeSide) {
                    adjustVolume(mOldDis);
                } else {
                    adjustBrightness(mOldDis);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    private void adjustVolume(float delta) {
        if (initialVolume == -1) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (initialVolume < 0) {
                initialVolume = 0;
            }
        }

        // With maxVolume 15, a baseline of 6 and delta 0.25, toBe is 6 + 3 = 9, which is 60%; a
        // delta of -0.5 gives 6 - 7 = -1, clamped to 0.
        int toBe = initialVolume + (int) (delta * maxVolume);
        if (toBe > maxVolume) {
            toBe = maxVolume;
        } else if (toBe < 0) {
            toBe = 0;
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, toBe, 0);

        int percent = (int) (100.0 * ((double) toBe / (double) maxVolume));
        String strPercent = percent + "%";
        if (percent == 0) {
            strPercent = "";
        }

        volumeIcon.setBackgroundResource(percent == 0 ? R.mipmap.ic_volume_off_white_36dp : R.mipmap.ic_volume_up_white_36dp);
        volumeLayout.setVisibility(VISIBLE);
        brightnessLayout.setVisibility(GONE);
        volumeText.setText(strPercent);

    }

    private void adjustBrightness(float delta) {
        // A window screenBrightness at or below zero gives a baseline of 0.5; the 0.01 floor only
        // applies to small positive values.
        if (initialBrightness < 0) {
            initialBrightness = activity.getWindow().getAttributes().screenBrightness;

            if (initialBrightness <= 0) {
                initialBrightness = 0.5f;
            } else if (initialBrightness < 0.01f) {
                initialBrightness = 0.01f;
            }
        }

        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        // Example: baseline 0.5 and delta 0.3 give 0.8, shown as "80%"; delta -0.7 gives -0.2,
        // clamped to 0.01 and shown as "1%".
        lpa.screenBrightness = initialBrightness + delta;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }

        brightnessLayout.setVisibility(VISIBLE);
        brightnessText.setText((int) (lpa.screenBrightness * 100) + "%");
        activity.getWindow().setAttributes(lpa);
    }

    private void scheduleHideOverlay() {
        // Clearing the baselines makes the next drag read fresh levels, and removing any pending
        // message means only the last lift's 500 ms delay hides the panels.
        initialVolume = -1;
        initialBrightness = -1;
        handler.removeMessages(MSG_HIDE_OVERLAY);
        handler.sendEmptyMessageDelayed(MSG_HIDE_OVERLAY, 500);
    }

    public void setFreeTime(int time) {//设置不能播放的结束时间
        freeTime = time;
    }

    public void setIsPlayAll(boolean isPlayAll) {
        playAll = isPlayAll;
    }

    public String getCurrentQuality() {
        return player != null ? player.getCurrentQuality() : null;
    }

    /**
     * Null until the player reports media info; otherwise the record pairs that info with the
     * current position.
     */
    public VideoPlayRecord getVideoMediaInfo() {
        return player != null && player.getMediaInfo() != null ? new VideoPlayRecord(player.getMediaInfo(), player.getCurrentPosition()) : null;
    }

    public void setOnClickStateViewListener(ClickStateListener listener) {
        clickStateListener = listener;
    }

    public void cancelHideTimer(View v) {
        // A cancelled java.util.Timer cannot schedule again, so the field is dropped and
        // restartHideTimer builds a new one each time.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    private void restartHideTimer() {
        // Each Timer owns a background thread, so the old one is cancelled before it is replaced.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 5000);
    }

    private void hideBackView() {
        backView.setVisibility(GONE);
    }

    private void showBackView() {
        backView.setVisibility(VISIBLE);
    }

    public interface ClickStateListener {
        void onStateTextShown(TextView stateTextView);

        void onStateTextHidden(TextView stateTextView);
    }

    /**
     * true stops the player and false pauses it; both paths hide the back button and set
     * stateVisible.
     */
    private void setStateOnVisible(boolean isStateVisible) {
        stateVisible = true;
        if (isStateVisible) {
            player.stop();
        } else {
            player.pause();
        }
        hideBackView();
    }

    public void setCover(String coverUrl) {
        // onPrepared passes null to hide the cover; a URL shows the cover and loads the image into
        // it through QsHelper's image helper.
        if (coverUrl == null) {
            coverView.setVisibility(GONE);
        } else {
            coverView.setVisibility(VISIBLE);
            QsHelper.getInstance().getImageHelper().createRequest(activity).load(coverUrl).into(coverView);
        }
    }
}
