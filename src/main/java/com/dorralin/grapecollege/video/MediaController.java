/*
 * A playback control bar for an AliyunVodPlayer, built as a FrameLayout over an inflated layout
 * with a play button, a seek bar, position and duration text, a quality button with its pop-up
 * list and a screen-mode button. The player must be bound with setMediaPlayerControl before
 * refreshPlaybackState, updatePlayerState or the end of a drag, since those read it without a null
 * check. refreshPlaybackState copies the player state into boolean flags. Then, on the main
 * thread, it enables controls and starts or stops a 500 ms timer whose ticks run updateProgress.
 * Seek bar values are milliseconds, the SeekProgressListener gets whole seconds, and its return
 * value can veto the next seekTo.
 */
package com.dorralin.grapecollege.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.dorralin.grapecollege.R;
import app.util.CommonUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MediaController extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "SimpleMediaController";
    /**
     * Period of the progress timer; each tick posts one updateProgress call to the main thread, so
     * the bar moves at most twice a second.
     */
    private static final int UPDATE_INTERVAL_MS = 500;
    private ImageButton screenControlButton;
    private ImageButton playButton;
    private TextView positionView;
    private TextView durationView;
    private SeekBar seekBar;
    private Button resolutionButton;
    private LinearLayout resolutionLayout;
    private List<String> qualities;
    /**
     * Latched by setMax once a positive duration is applied, so later ticks do not rewrite the
     * bar's max; refreshPlaybackState clears it so the next visible tick applies the duration
     * again.
     */
    private boolean maxSet = false;
    private boolean error;
    private boolean stopped;
    private boolean paused;
    private boolean prepared;
    private boolean started;
    private boolean idle;
    /**
     * True from the start to the end of a user drag on the seek bar; while set, ticks neither
     * overwrite savedPosition nor move the bar.
     */
    boolean dragging = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private View.OnClickListener screenControlClickListener;
    private SeekProgressListener progressListener;
    private Timer progressTimer;
    private AliyunVodPlayer player = null;
    /**
     * Last answer from SeekProgressListener.onSeekProgress; while true, seekTo does nothing.
     */
    private boolean seekIntercepted;
    /**
     * Last known playback position in milliseconds, taken from positive timer readings when no
     * drag is active and from the bar when a drag ends; show() restores the bar to it.
     */
    private long savedPosition = 0;

    /**
     * Implemented by the host to hear about quality changes and position reports, and to veto
     * seeks.
     */
    public interface SeekProgressListener {
        void onBeforeQualityChange();

        /**
         * Receives the position in whole seconds and whether the bar is visible; returning true
         * blocks seekTo until a later call returns false.
         */
        boolean onSeekProgress(int currentProgress, boolean isShowing);
    }

    public MediaController(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listLayout = inflater.inflate(R.layout.video_media_controller, this);

        resolutionButton = (Button) listLayout.findViewById(R.id.btn_resolution);
        resolutionLayout = (LinearLayout) listLayout.findViewById(R.id.ll_resolution);
        resolutionButton.setOnClickListener(this);

        screenControlButton = (ImageButton) findViewById(R.id.ibtn_screen_control);
        screenControlButton.setOnClickListener(this);
        playButton = (ImageButton) listLayout.findViewById(R.id.ib_play);
        playButton.setOnClickListener(this);
        positionView = (TextView) listLayout.findViewById(R.id.tv_position);
        seekBar = (SeekBar) listLayout.findViewById(R.id.seekbar);
        seekBar.setMax(0);
        durationView = (TextView) listLayout.findViewById(R.id.tv_duration);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds, so a bar at 75000 shows the text for 75 seconds and
                // reports 75 to the listener; this also runs when ticks move the bar, not only for
                // user drags.
                setPositionText(FormatUtils.formatHms(progress));
                if (progressListener != null) {
                    seekIntercepted = progressListener.onSeekProgress(progress / 1000, isShowing());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The timer is stopped here and only restarted by startProgressTimer, as
                // refreshPlaybackState does for a prepared or started player.
                stopProgressTimer();
                if (player.getDuration() > 0) {
                    // The released position is saved before seeking so show() and later ticks
                    // start from it; nothing happens while the duration is still zero.
                    savedPosition = seekBar.getProgress();
                    if (player != null) {
                        seekTo(seekBar.getProgress());
                    }
                }
                dragging = false;
            }
        });
        // Until the player reports a state, both seeking and the play button are disabled.
        setControlsEnabled(false, false);
    }

    /**
     * The flags are read on the calling thread, but views are touched only inside the Runnable
     * posted to the main looper. Branches are checked in order, so idle or error wins, and a
     * stopped player matches none and leaves the views as they are.
     */
    public void refreshPlaybackState() {
        updatePlayerState();
        maxSet = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Idle or error: seeking is off but the play button stays tappable, and the texts
                // show the player's position and duration, or zero without a player.
                if (idle || error) {
                    stopProgressTimer();
                    updatePlayButton(false);
                    setControlsEnabled(false, true);
                    setPositionText(FormatUtils.formatHms(player == null ? 0 : (int) player.getCurrentPosition()));
                    setDurationText(FormatUtils.formatHms(player == null ? 0 : (int) player.getDuration()));
                } else if (prepared) {
                    /**
                     * 1.可以设置进度条相关
                     * 2.支持切换分辨率
                     * 3.启动状态更新定时器
                     * 4.更新播放按钮的图标
                     * 5.调用播放器开启视频播放
                     */
                    setControlsEnabled(true, true);
                    // The quality list is only built when media info is present;
                    // setAvailableResolution further ignores lists with fewer than two entries.
                    if (player.getMediaInfo() != null)
                        setAvailableResolution(player.getMediaInfo().getQualities());
                    startProgressTimer();
                    updatePlayButton(true);
                    // Reaching the prepared state starts playback at once, after the timer is
                    // already running.
                    player.start();
                } else if (paused) {
                    playButton.setEnabled(true);
                    playButton.setBackgroundResource(R.mipmap.toggle_btn_play);
                } else if (started) {
                    // A playing video goes on, with the pause icon and the ticks.
                    updatePlayButton(true);
                    setPositionText(FormatUtils.formatHms(player == null ? 0 : (int) player.getCurrentPosition()));
                    startProgressTimer();
                }
            }
        });
    }

    /**
     * Exactly one flag becomes true when the state is one of these six; any other state leaves all
     * of them false.
     */
    public void updatePlayerState() {
        IAliyunVodPlayer.PlayerState playerState = player.getPlayerState();
        idle = playerState == IAliyunVodPlayer.PlayerState.Idle;
        started = playerState == IAliyunVodPlayer.PlayerState.Started;
        paused = playerState == IAliyunVodPlayer.PlayerState.Paused;
        error = playerState == IAliyunVodPlayer.PlayerState.Error;
        stopped = playerState == IAliyunVodPlayer.PlayerState.Stopped;
        prepared = playerState == IAliyunVodPlayer.PlayerState.Prepared;
    }

    /**
     * 设置可用的清晰度列表
     */
    public void setAvailableResolution(List<String> qualities) {
        // Null, empty and single-quality lists return early and keep any earlier list and button
        // label, so the pop-up only opens once a list of two or more has been stored.
        if (qualities == null || qualities.size() <= 1) {
            return;
        }
        this.qualities = qualities;
        this.resolutionButton.setText(getQualityLabel(player.getCurrentQuality()));
        resolutionLayout.removeAllViews();
        for (int i = 0; i < qualities.size(); i++) {
            final int position = i;
            TextView textView = new TextView(getContext());
            textView.setText(getQualityLabel(qualities.get(i)));
            // Each entry is a fixed 27 by 30 dp cell; the entry for the player's current quality
            // is drawn in the accent color and the others in white.
            textView.setLayoutParams(new ViewGroup.LayoutParams(CommonUtils.dpToPx(27f), CommonUtils.dpToPx(30f)));
            textView.setTextColor(qualities.get(i).equals(player.getCurrentQuality()) ? getResources().getColor(R.color.colorAccent) : Color.WHITE);
            textView.setTextSize(12f);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //选择后隐藏清晰度布局
                    resolutionLayout.setVisibility(GONE);
                    // The list is hidden first, so tapping the current quality just closes it
                    // without notifying the listener or calling the player.
                    if (MediaController.this.qualities.get(position).equals(player.getCurrentQuality())) {
                        //清晰度相同则不操作
                        return;
                    }
                    // The listener is told before changeQuality is called on the player.
                    if (progressListener != null) {
                        progressListener.onBeforeQualityChange();
                    }
                    changeQualityByIndex(position);
                    // Whitening every entry and then coloring the tapped one keeps exactly one
                    // entry highlighted.
                    for (int i = 0; i < resolutionLayout.getChildCount(); i++) {
                        ((TextView) resolutionLayout.getChildAt(i)).setTextColor(Color.WHITE);
                    }
                    ((TextView) v).setTextColor(getResources().getColor(R.color.colorAccent));
                }
            });
            resolutionLayout.addView(textView);
        }
    }

    /**
     * 获取清晰度对应的中文
     */
    public String getQualityLabel(String quality) {
        // Codes not matched below keep this default label; quality must be non-null, since a
        // switch on a null String throws NullPointerException.
        String label = "未知";
        switch (quality) {
            case "FD":
                label = "流畅";
                break;
            case "LD":
                label = "标清";
                break;
            case "SD":
                label = "高清";
                break;
            case "HD":
                label = "超清";
                break;
            case "2K":
                label = "2k";
                break;
            case "4K":
                label = "4k";
                break;
            case "OD":
                label = "原画";
                break;
        }
        return label;
    }

    /**
     * 开始更新进度条
     */
    public void startProgressTimer() {
        // Any running timer is cancelled first, so repeated calls never leave two timers ticking.
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer runs tasks on its own background thread, so each tick is posted to the
                // main looper before touching views; the zero delay makes the first tick
                // immediate.
                getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                });
            }
        }, 0, UPDATE_INTERVAL_MS);
    }

    /**
     * 停止更新进度条
     */
    public void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    public void setMediaPlayerControl(AliyunVodPlayer mPlayer) {
        this.player = mPlayer;
    }

    public Handler getMainThreadHandler() {
        return mainHandler;
    }

    /**
     * Without a bound player the bar stays hidden; otherwise the bar is set to the saved position
     * before it becomes visible.
     */
    public void show() {
        if (player != null) {
            setProgress((int) savedPosition);
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 隐藏清晰度和切换屏幕布局
     */
    public void hideResolutionAndScreenControl() {
        screenControlButton.setVisibility(GONE);
        resolutionButton.setVisibility(GONE);
    }

    public boolean getIsDragging() {
        return dragging;
    }

    private void setDurationText(String text) {
        if (durationView != null) {
            durationView.setText(text);
        }
    }

    private void setPositionText(String text) {
        if (positionView != null) {
            positionView.setText(text + "/");
        }
    }

    public void setMax(int max) {
        // Example: the first visible tick with a duration of 90000 sets max 90000 and latches; a
        // call with zero still writes the max and text but does not latch.
        if (!maxSet) {
            if (seekBar != null) {
                //以毫秒为单位
                seekBar.setMax(max);
            }
            //将毫秒转化为小时、分钟、秒并格式化
            setDurationText(FormatUtils.formatHms(max));
            if (max > 0) {
                maxSet = true;
            }
        }
    }

    public void setProgress(int position) {
        if (seekBar != null) {
            seekBar.setProgress(position);
        }
    }

    public int getSeekProgress() {
        return seekBar.getProgress();
    }

    public void setCache(int cache) {
        // Repeated equal values are not written again.
        if (seekBar != null && cache != seekBar.getSecondaryProgress()) {
            seekBar.setSecondaryProgress(cache);
        }
    }

    /**
     * Seeking and playing are toggled separately, so an idle or error state can keep a tappable
     * play button while seeking is off.
     */
    public void setControlsEnabled(boolean seekEnabled, boolean playEnabled) {
        seekBar.setEnabled(seekEnabled);
        playButton.setEnabled(playEnabled);
    }

    /**
     * Runs on the main thread for each timer tick. savedPosition follows the player except during
     * drags or while the player reports zero. When hidden, only the listener is told the position
     * in seconds; when shown and not dragging, the max is set and the bar moved only if the
     * position changed since the previous tick. The result is always false.
     */
    public boolean updateProgress() {
        if (player != null) {
            long position = player.getCurrentPosition();
            long oldSavedPosition = savedPosition;
            if (position > 0 && !getIsDragging()) {
                savedPosition = position;
            }
            if (!isShowing()) {
                if (progressListener != null) {
                    //进度条隐藏时回调当前进度(以秒为单位)
                    seekIntercepted = progressListener.onSeekProgress((int) (player.getCurrentPosition() / 1000), false);
                }
            } else {
                if (!getIsDragging()) {
                    int duration = (int) player.getDuration();
                    if (duration > 0) {
                        setMax(duration);
                        // Example: a tick reading 4000 after 3500 moves the bar, and a following
                        // tick reading 4000 again is skipped, because the comparison uses the
                        // value from before this tick.
                        if (oldSavedPosition != position) {
                            setProgress((int) position);
                        }
                    }
                }
            }
        }

        return false;
    }

    public void updateCache(final long cache) {
        // The value is applied on the main looper, so callers on any thread can report it; it is
        // narrowed to int there.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setCache((int) cache);
            }
        });
    }

    /**
     * A seek runs only when the listener has not intercepted and the freshly read state is not
     * stopped. The target is capped 5 seconds before the end: with a duration of 120000, a drag to
     * 118000 seeks to 115000, while 60000 is passed through.
     */
    public void seekTo(int position) {
        if (!seekIntercepted) {
            updatePlayerState();
            if (!stopped) {
                int duration = (int) (player.getDuration() - 5000);
                player.seekTo(position > duration ? duration : position);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_play:
                if (player == null) {
                    Log.d(TAG, "playButton checkstatus changed, but bindView=null");
                    return;
                }
                updatePlayerState();
                // A stopped player restarts from the beginning with the bar reset to zero; a
                // playing one pauses and shows the play icon; any other state, such as paused or
                // prepared, calls start and shows the pause icon.
                if (stopped) {
                    setProgress(0);
                    player.replay();
                } else if (started) {
                    Log.d(TAG, "playButton: Will invoke pause()");
                    updatePlayButton(false);
                    player.pause();
                } else {
                    Log.d(TAG, "playButton: Will invoke resume()");
                    updatePlayButton(true);
                    player.start();
                }
                break;
            case R.id.btn_resolution:
                //切换清晰度布局的显示
                if (qualities != null && qualities.size() > 0) {
                    resolutionLayout.setVisibility(resolutionLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
                } else
                    Toast.makeText(getContext(), "该视频不是多码率视频", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ibtn_screen_control:
                if (null != screenControlClickListener) {
                    screenControlClickListener.onClick(view);
                }
                break;
        }
    }

    /**
     * 根据索引切换分辨率
     */
    public void changeQualityByIndex(int index) {
        if (player != null) {
            player.changeQuality(qualities.get(index));
            resolutionButton.setText(getQualityLabel(qualities.get(index)));
        }
    }

    public int getCurrentPosition() {
        // Positions within 5 seconds of the end count as 0: duration 60000 with position 57000
        // gives 0, while position 40000 gives 40000.
        return player.getDuration() - player.getCurrentPosition() < 5000 ? 0 : (int) player.getCurrentPosition();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Passing true shows the pause icon, used while playing; false shows the play icon.
     */
    public void updatePlayButton(boolean pause) {
        playButton.setBackgroundResource(pause ? R.mipmap.pause : R.mipmap.btn_play_normal);
    }

    /**
     * 更新画面控制按钮的图标
     */
    public void updateScreenControlButton(boolean portrait) {
        screenControlButton.setBackgroundResource(portrait ? R.mipmap.btn_to_fullscreen : R.mipmap.btn_to_mini);
    }

    /**
     * 设置屏幕控制图标的按钮监听器
     */
    public void setOnScreenControlCLickListener(View.OnClickListener screenControlClickListener) {
        this.screenControlClickListener = screenControlClickListener;
    }

    public void setOnSeekBarProgressChangeListener(SeekProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
