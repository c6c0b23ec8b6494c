/*
 * Wraps a TBMPlayer behind a command queue and an event queue. Public control calls such as
 * prepare, play, pause, seekTo, stop and release only post numbered messages to controlHandler,
 * whose looper runs on a dedicated HandlerThread, so the player is created and driven there in
 * call order. Player status callbacks pass through playingHandler, which reposts them to
 * eventHandler on the main looper; there they become AliyunErrorCode errors, listener callbacks
 * and report events. While playing, eventHandler polls the buffered position each second and a
 * ProgressReporter sends periodic reports; pause and stop cancel both. Surface, cache and start
 * position given before the player exists are held in fields and applied when prepare creates it.
 */
package com.aliyun.vodplayer.playback;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.alivc.player.IPlayingHandler;
import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.core.request.playinfo.model.VideoSource;
import com.aliyun.vodplayer.report.BufferingEndEvent;
import com.aliyun.vodplayer.report.BufferingEvent;
import com.aliyun.vodplayer.report.ErrorEvent;
import com.aliyun.vodplayer.report.FirstFrameEvent;
import com.aliyun.vodplayer.report.PauseEndEvent;
import com.aliyun.vodplayer.report.PlaySessionTracker;
import com.aliyun.vodplayer.report.PlayStartEvent;
import com.aliyun.vodplayer.report.PlayStatsEvent;
import com.aliyun.vodplayer.report.SeekEvent;
import com.aliyun.vodplayer.report.StallStartEvent;
import com.aliyun.vodplayer.media.AliyunErrorCode;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.HashMap;
import java.util.Map;

public class VodPlayerCore {
    private static final String TAG = VodPlayerCore.class.getSimpleName();
    /**
     * Static, so it is shared by all instances; initPlayer applies it to each new player.
     */
    private static boolean nativeLogEnabled = false;
    private Context context = null;
    private VolumeController volumeController = null;
    private HandlerThread mediaThread = null;
    private Handler controlHandler = null;
    private IPlayingHandler playingHandler;
    private ProgressReporter progressReporter = null;
    private TBMPlayer player = null;
    private int playType = 1;
    private String sourceUrl = null;
    private String decryptKey = null;
    /**
     * Passed to prepare with the key; setDataSource resets it to 10 for unencrypted sources.
     */
    private int circleCount = 10;
    private Surface videoSurface = null;
    /**
     * Consumed by the next prepare and then reset to 0.
     */
    private int startPosition = 0;
    /**
     * The four cache fields are only written while no player exists and are read once in
     * initPlayer.
     */
    private boolean cacheEnabled = false;
    private String cacheDir = null;
    private int cacheSize = 0;
    private long cacheDuration = 0;
    private IAliyunVodPlayer.OnVideoSizeChangedListener videoSizeListener = null;
    private IAliyunVodPlayer.OnBufferingUpdateListener bufferingListener = null;
    private IAliyunVodPlayer.OnSeekCompleteListener seekCompleteListener = null;
    private IAliyunVodPlayer.OnCompletionListener completionListener = null;
    private IAliyunVodPlayer.OnPreparedListener preparedListener = null;
    private IAliyunVodPlayer.OnErrorListener errorListener = null;
    private IAliyunVodPlayer.OnInfoListener infoListener = null;
    private IAliyunVodPlayer.OnStoppedListener stoppedListener = null;
    /**
     * Starts at success and is overwritten by each notifyError; the code shown never resets it.
     */
    private int errorCode = AliyunErrorCode.ALIVC_SUCCESS.getCode();
    /**
     * Runs on the main looper, so every listener below is called on the main thread. It is set to
     * null by releaseInner, after which status callbacks are dropped and progress polling stops
     * scheduling.
     */
    private Handler eventHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            int notifyCode = msg.what;
            int infoType = msg.arg1;
            int extraValue = msg.arg2;
            // String concatenation yields "null" when the player passed no description.
            String extraDesc = "" + msg.obj;
            switch (notifyCode) {
            // Only infoType 5 is handled: extraValue 1 maps to no network, 17 to the key error,
            // and anything else to an invalid input file. infoType is passed on as the listener's
            // extra value.
            case 0: // player error
                if (infoType == 5) {
                    AliyunErrorCode errorCode = AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE;
                    if (extraValue == 1) {
                        errorCode = AliyunErrorCode.ALIVC_ERR_NO_NETWORK;
                    } else if (extraValue == 17) {
                        errorCode = AliyunErrorCode.ALIVC_ERR_DONWNLOAD_GET_KEY;
                    }
                    notifyError(errorCode.getCode(), infoType, errorCode.getDescription());
                }
                break;
            case 1: // player info
                // Each infoType test is independent, so exactly one branch matches for a given
                // value.
                if (infoType == 20) {
                    if (infoListener != null) {
                        infoListener.onInfo(101, 0);
                    }
                }
                if (infoType == 21) {
                    if (infoListener != null) {
                        infoListener.onInfo(102, 0);
                    }
                }
                if (infoType == 22) {
                    if (infoListener != null) {
                        infoListener.onInfo(105, extraValue);
                    }
                }
                if (infoType == 23) {
                    AliyunErrorCode errorCode = AliyunErrorCode.ALIVC_ERROR_LOADING_TIMEOUT;
                    notifyError(errorCode.getCode(), infoType, errorCode.getDescription());

                }
                // Any extraValue other than 2 is reported as no network.
                if (infoType == 8) {
                    AliyunErrorCode errorCode = AliyunErrorCode.ALIVC_ERR_NO_NETWORK;
                    if (extraValue == 2) {
                        errorCode = AliyunErrorCode.ALIVC_ERR_READ_DATA_FAILED;
                    }
                    notifyError(errorCode.getCode(), infoType, errorCode.getDescription());
                }
                break;
            case 2: // playback loop info: completion, seek finished, stopped
                // stop() only posts a command, so the completion listener runs before stopInner
                // actually runs on the media thread.
                if (infoType == 18) {
                    if (extraValue == 1) {
                        stop();
                        if (completionListener != null) {
                            completionListener.onCompletion();
                        }
                    }
                }
                if (infoType == 17) {
                    if (seekCompleteListener != null) {
                        seekCompleteListener.onSeekComplete();
                    }
                }
                if (infoType == 16) {
                    if (stoppedListener != null) {
                        stoppedListener.onStopped();
                    }
                }
                break;
            // Braces give this case its own scope for the local errorCode.
            case 10: { // not authorized
                AliyunErrorCode errorCode = AliyunErrorCode.ALIVC_ERR_NOTAUTH;
                notifyError(errorCode.getCode(), infoType, errorCode.getDescription());
                break;
            }
            case 3: // prepare result
                if (infoType == 3) {
                    if (preparedListener != null) {
                        preparedListener.onPrepared();
                    }
                }
                if (infoType == 5) {
                    AliyunErrorCode errorCode = AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE;
                    notifyError(errorCode.getCode(), infoType, errorCode.getDescription());
                }
                // Starts from the codec error and refines it by extraValue, e.g. 7 gives the
                // memory error; unlisted values keep the codec error.
                if (infoType == 2) {
                    AliyunErrorCode errorCode = AliyunErrorCode.ALIVC_ERR_NO_SUPPORT_CODEC;
                    if (extraValue == 6) {
                        errorCode = AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE;
                    } else if (extraValue == 8) {
                        errorCode = AliyunErrorCode.ALIVC_ERR_NO_SUPPORT_CODEC;
                    } else if (extraValue == 7) {
                        errorCode = AliyunErrorCode.ALIVC_ERR_NO_MEMORY;
                    } else if (extraValue == 3 || extraValue == 2 || extraValue == 9) {
                        errorCode = AliyunErrorCode.ALIVC_ERR_INVALID_INPUTFILE;
                    }
                    notifyError(errorCode.getCode(), infoType, errorCode.getDescription());
                }
                break;
            case 6: // video size changed
                if (videoSizeListener != null) {
                    // arg1 and arg2 are forwarded in that order.
                    videoSizeListener.onVideoSizeChanged(infoType, extraValue);
                }
                break;
            case 7: // statistics report
                // Numbers are put in as strings and parsed back to ints by reportInfo.
                Map<String, String> stateInfo = new HashMap<String, String>();
                stateInfo.put("videoTime", "" + extraValue);
                stateInfo.put("infoType", "" + infoType);
                if (infoType == 5 || infoType == 3 || infoType == 8) {
                    stateInfo.put("costTime", extraDesc);
                } else if (infoType == 2) {
                    // seekTime holds the same value as videoTime.
                    stateInfo.put("seekTime", "" + extraValue);
                }

                // Do actual report.
                reportInfo(stateInfo);
                break;
            case 8: // first frame rendered
                if (infoListener != null) {
                    infoListener.onInfo(3, 0);
                }
                break;
            // Posted by scheduleProgressUpdate, not by the player. Example: duration 200000 and
            // buffer position 50000 give round(5000000 / 200000) = 25. Rescheduling at the end
            // keeps the poll running every second until cancelProgressUpdate removes the pending
            // message.
            case 100: // periodic buffering progress update
                int duration = getDuration();
                int pos = getBufferPosition();
                int progress = Math.round(pos * 100f / duration);
                VcPlayerLog.d(TAG, "" + progress + "%, duration " + duration);
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(progress);
                }
                scheduleProgressUpdate();
                break;
            default:
                break;

            }
        }
    };

    /**
     * The media thread starts here, but the player itself is not created until the first prepare.
     */
    public VodPlayerCore(Context context) {
        this.context = context;
        initVolumeController(context);
        initControlThread();
        initProgressReporter();
    }

    /**
     * Same setup as playInner, but calls player.resume without checking whether the player is
     * paused.
     */
    private void resumeInner() {
        PlaySessionTracker.setSourceUrl(sourceUrl);
        scheduleProgressUpdate();
        progressReporter.startReporting();

        if (player != null) {
        	VcPlayerLog.d(TAG, "innerResume");
            player.resume();
        }
    }

    
    /**
     * The player is created lazily here, so surface and cache settings made earlier are picked up.
     */
    private void prepareInner() {
        PlaySessionTracker.startPrepare();
        if (player == null) {
            initPlayer();
        }

        VcPlayerLog.d(TAG, "innerPrepare， key set = " + (decryptKey != null));
        // The result is only logged; failures reach the app through status callbacks instead.
        int prepareResult = player.prepare(sourceUrl, startPosition, playType, decryptKey, circleCount);
        VcPlayerLog.d(TAG, " prepareResult  = " + prepareResult);
        // Cleared so a later prepare starts from 0 unless setStartPosition is called again.
        startPosition = 0;

    }

    /**
     * Records the code, reports an ErrorEvent at the current position (0 with no player), then
     * calls the listener if one is set.
     */
    private void notifyError(int errorCode, int extraValue, String extraDesc) {
        setErrorCode(errorCode);
        int position = getCurrentPosition();

        ErrorEvent.Info errorInfo = new ErrorEvent.Info();
        errorInfo.position = position;
        errorInfo.errorCode = getErrorCode();
        errorInfo.description = extraDesc;
        ErrorEvent.report(errorInfo, context);

        if (errorListener != null) {
            errorListener.onError(errorCode, extraValue, extraDesc);
        }
    }

    private void initVolumeController(Context context) {
        volumeController = new VolumeController(context);
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Also remembered so that players created later get the same setting.
     */
    public static void enableNativeLog() {
        nativeLogEnabled = true;
        TBMPlayer.enableNativeLog();
    }

    public static void disableNativeLog() {
        nativeLogEnabled = false;
        TBMPlayer.disableNativeLog();
    }

    private int getErrorCode() {
        return errorCode;
    }

    private void initProgressReporter() {
        // Reads the player field on each call, so it sees a player created after this object;
        // before that, the position is 0.
        progressReporter = new ProgressReporter(context) {
            @Override
            public int getCurrentPosition() {
                return player != null ? player.getCurrentPosition() : 0;
            }

            @Override
            public long getPropertyLong(int type, long defValue) {
                // getLongProperty returns 0, not defValue, while no player exists.
                return VodPlayerCore.this.getLongProperty(type, defValue);
            }
        };
    }

    private void initPlayer() {
    	VcPlayerLog.d(TAG, "initTBMPlayer surface = " + videoSurface);
        playingHandler = new IPlayingHandler() {
            @Override
            public int onStatus(int notifyCode, int infoType, int extraValue, String extraDesc) {
                // Checked because releaseInner clears eventHandler while the player may still call
                // back.
                if (eventHandler != null) {
                    // Repacks the four callback values as what, arg1, arg2 and obj for the switch
                    // in eventHandler.
                    Message msg = eventHandler.obtainMessage(notifyCode, infoType, extraValue, extraDesc);
                    eventHandler.sendMessage(msg);
                }
                return 0;
            }
        };
        player = new TBMPlayer(videoSurface, playingHandler);
        if (nativeLogEnabled) {
        	TBMPlayer.enableNativeLog();
        } else {
        	TBMPlayer.disableNativeLog();
        }
        // Settings are applied only when enabled; otherwise the stored values are not passed on.
        if (cacheEnabled) {
            player.setPlayingCache(true, cacheDir, cacheSize, cacheDuration);
        }
    }

    private void initControlThread() {
        mediaThread = new HandlerThread("media_thread");
        // Renames the thread, replacing the name given to the constructor.
        mediaThread.setName("media_control_" + 1);
        mediaThread.start();

        controlHandler = new Handler(mediaThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Command codes posted by the public methods; codes not listed here are ignored.
                switch (msg.what) {
                case 1:
                    prepareInner();
                    break;
                case 2:
                    playInner();
                    break;
                case 3:
                    stopInner();
                    break;
                case 4:
                    pauseInner();
                    break;
                case 5:
                    // Quitting the looper ends the thread, which lets the join in release()
                    // return.
                    releaseInner();
                    mediaThread = null;
                    getLooper().quit();
                    break;
                case 6:
                    seekInner(msg.arg1);
                    break;
                case 9:
                    resumeInner();
                    break;

                }
            }
        };
    }

    private void scheduleProgressUpdate() {
        // Removing any pending poll first keeps at most one queued, e.g. play called twice does
        // not double the poll rate.
        cancelProgressUpdate();
        if (eventHandler != null) {
            eventHandler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    private void cancelProgressUpdate() {
        if (eventHandler != null) {
            eventHandler.removeMessages(100);
        }
    }

    private void releaseInner() {
        // Listeners are cleared first, so events still queued on eventHandler find no listener to
        // call.
        videoSizeListener = null;
        bufferingListener = null;
        seekCompleteListener = null;
        completionListener = null;
        preparedListener = null;
        errorListener = null;
        infoListener = null;
        stoppedListener = null;

        // With no player ever created, only the listeners above are cleared and the other fields
        // stay set.
        if (player != null) {
        	VcPlayerLog.w(TAG, "innerDestroy start");
            player.releaseVideoSurface();
            // Must run before progressReporter is set to null, since stopInner calls it without a
            // null check.
            stopInner();
            player.release();
            cancelProgressUpdate();
            if (progressReporter != null) {
                progressReporter.stopReporting();
            }
            progressReporter = null;
            volumeController = null;
            eventHandler = null;
            playingHandler = null;
            controlHandler = null;
            player = null;
            VcPlayerLog.w(TAG, "innerDestroy end");
        }
    }

    private void stopInner() {
        cancelProgressUpdate();
        progressReporter.stopReporting();
        // Ends the session source URL set by playInner and resumeInner.
        PlaySessionTracker.setSourceUrl(null);

        if (player != null) {
        	VcPlayerLog.d(TAG, "innerStop");
            // The result is only logged.
            int stopResult = player.stop();
            VcPlayerLog.d(TAG, "innerStop ret = " + stopResult);
        }
    }

    private void pauseInner() {
        cancelProgressUpdate();
        progressReporter.stopReporting();
        if (player != null) {
        	VcPlayerLog.d(TAG, "innerPause");
            // The 30000 argument is passed to the player as given.
            player.pause(30000);
        }
    }

    private void playInner() {
        PlaySessionTracker.setSourceUrl(sourceUrl);
        scheduleProgressUpdate();
        progressReporter.startReporting();
        if (player != null) {
        	VcPlayerLog.d(TAG, "innerPlay");
            // Lets play() continue from a pause instead of restarting.
            if (player.paused()) {
                player.resume();
            } else {
                player.start();
            }
        }
    }

    public double getDoubleProperty(int type, double defValue) {
        // Returns 0, not defValue, while no player exists.
        return player != null ? player.getPropertyDouble(type, defValue) : 0;
    }

    public long getLongProperty(int type, long defValue) {
        return player != null ? player.getPropertyLong(type, defValue) : 0;
    }

    ////////////////////////////////////////public methods ////////////////////////////////////////////

    public void prepare() {

        // Does nothing once releaseInner has cleared controlHandler.
        if (controlHandler != null) {

            Message msg = controlHandler.obtainMessage(1);
            controlHandler.sendMessage(msg);
        }

    }

    public void setVolume(float volume) {
        // Goes straight to the system music stream and is not tied to the player.
        volumeController.setVolume(volume);
    }

    public void setStartPosition(int position) {
        startPosition = position;
    }

    public void setVideoSurface(Surface surface) {
        // Stored for a player created later, and applied right away on the caller's thread if one
        // exists.
        this.videoSurface = surface;
        if (player != null) {
        	VcPlayerLog.d(TAG, "setVideoSurface surface = " + surface);
            player.setVideoSurface(surface);
        }
    }

    public void setDataSource(VideoSource vidSource, String auth) {
        // Only updates fields; the player sees the new source on the next prepare.
        this.sourceUrl = vidSource.getSourceUrl();

        if (vidSource.isEncrypted()) {
            String dt = vidSource.getDt();
            String duration = vidSource.getDuration();
            String upTime = vidSource.getUpTime();
            // Encrypted sources get a key and circle count from the auth string and the source's
            // own fields.
            decryptKey = TBMPlayer.getKey(auth, dt, duration);
            circleCount = TBMPlayer.getCircleCount(auth, dt, upTime);
        } else {
            decryptKey = null;
            circleCount = 10;
        }
    }

    public void setOnBufferingUpdateListener(IAliyunVodPlayer.OnBufferingUpdateListener listener) {
        this.bufferingListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnInfoListener(IAliyunVodPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnSeekCompleteListener(IAliyunVodPlayer.OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener listener) {
        this.stoppedListener = listener;
    }

    public void setOnVideoSizeChangedListener(IAliyunVodPlayer.OnVideoSizeChangedListener listener) {
        this.videoSizeListener = listener;
    }

    public void reportInfo(Map<String, String> info) {
        // Integer.parseInt throws NumberFormatException when a key is missing or not numeric.
        int infoType = Integer.parseInt(info.get("infoType"));
        int videoTime = Integer.parseInt(info.get("videoTime"));

        // Zero and negative types are ignored.
        if (infoType <= 0) {
            return;
        }

        switch (infoType) {
        case 2:
            int seekDuration = Integer.parseInt(info.get("seekTime"));
            SeekEvent.Info seekInfo = new SeekEvent.Info();
            seekInfo.position = videoTime;
            seekInfo.seekTime = seekDuration;
            SeekEvent.report(seekInfo, context);
            break;
        case 3:
            FirstFrameEvent.Info firstFrameInfo = new FirstFrameEvent.Info();
            firstFrameInfo.position = videoTime;
            // Elapsed times here and in cases 5 and 8 are measured from a static start time shared
            // through the event class, which is set to -1 once it has been used.
            firstFrameInfo.elapsed = System.currentTimeMillis() - SeekEvent.startTime;
            FirstFrameEvent.report(firstFrameInfo, context);
            SeekEvent.startTime = -1;
            break;
        case 4:
            PlayStartEvent.report(videoTime, context);
            break;
        case 5:
            PauseEndEvent.Info pauseInfo = new PauseEndEvent.Info();
            pauseInfo.position = videoTime;
            pauseInfo.elapsed = System.currentTimeMillis() - PlayStartEvent.startTime;
            PauseEndEvent.report(pauseInfo, context);
            PlayStartEvent.startTime = -1;
            break;
        case 1:
            PlayStatsEvent.Stats playStats = new PlayStatsEvent.Stats();
            playStats.type = PlayStatsEvent.Type.fixed;
            playStats.position = videoTime;
            // The three double properties are truncated to long.
            playStats.downloadSpeed = (long) getDoubleProperty(18001, 0);
            playStats.netSpeed = (long) getDoubleProperty(18002, 0);
            playStats.memoryInfo = (long) getDoubleProperty(18004, 0);
            PlayStatsEvent.report(playStats, context);
            break;
        case 6:
            // A stall stops the periodic reports until the next play or resume restarts them.
            if (progressReporter != null) {
                progressReporter.stopReporting();
            }
            StallStartEvent.report(videoTime, context);
            break;
        case 7:
            BufferingEvent.Info bufferingInfo = new BufferingEvent.Info();
            bufferingInfo.position = videoTime;
            bufferingInfo.extra = "";
            bufferingInfo.state = "BUFFERING_START";
            BufferingEvent.report(bufferingInfo, context);
            break;
        case 8:
            BufferingEndEvent.Info bufferingEndInfo = new BufferingEndEvent.Info();
            bufferingEndInfo.position = videoTime;
            bufferingEndInfo.elapsed = System.currentTimeMillis() - BufferingEvent.startTime;
            BufferingEndEvent.report(bufferingEndInfo, context);
            BufferingEvent.startTime = -1;
            break;
        default:
            break;
        }
    }

    public void setPlayingCache(boolean enable, String dir, int capacityMB, long duration) {
        // Before the player exists the values are stored for initPlayer; afterwards they go
        // straight to the player and the fields are left unchanged.
        if (player == null) {
            this.cacheEnabled = enable;
            this.cacheDir = dir;
            this.cacheSize = capacityMB;
            this.cacheDuration = duration;
        } else {
            player.setPlayingCache(enable, dir, capacityMB, duration);
        }
    }

    public void play() {
        if (controlHandler != null) {

            Message msg = controlHandler.obtainMessage(2);
            controlHandler.sendMessage(msg);
        }
    }

    public void seekTo(int to) {
        if (controlHandler != null) {
            Message msg = controlHandler.obtainMessage(6);
            // The target position travels in arg1 and is read by seekInner on the media thread.
            msg.arg1 = to;
            controlHandler.sendMessage(msg);
        }
    }

    public void resume() {
        if (controlHandler != null) {
            Message msg = controlHandler.obtainMessage(9);
            controlHandler.sendMessage(msg);
        }
    }

    /**
     * When called directly it runs on the caller's thread rather than through the queue.
     */
    public void seekInner(int pos) {
        if (player != null) {
        	VcPlayerLog.d(TAG, "innerSeekTo " + pos);
            player.seek_to(pos);
        }
    }

    public void pause() {
        if (controlHandler != null) {

            Message msg = controlHandler.obtainMessage(4);
            controlHandler.sendMessage(msg);
        }
    }

    public void setMaxBufferDuration(int maxBufferDuration) {
        // Calls made before a player exists are dropped, not stored; the same holds for
        // setScalingMode and setTimeout.
        if (player != null) {
            player.setMaxBufferDuration(maxBufferDuration);
        }
    }

    public void stop() {
        if (controlHandler != null) {
            Message msg = controlHandler.obtainMessage(3);
            controlHandler.sendMessage(msg);
        }
    }

    public void setScalingMode(int scalingMode) {
        if (player != null) {
            player.setVideoScalingMode(scalingMode);
        }
    }

    public void release() {
        if (controlHandler != null) {

            Message msg = controlHandler.obtainMessage(5);
            controlHandler.sendMessage(msg);
            // Blocks the caller for up to one second while the media thread finishes releasing.
            if (mediaThread != null) {
                try {
                    mediaThread.join(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public void setTimeout(int timeoutMilli) {
        if (player != null) {
            player.setTimeout(timeoutMilli);
        }
    }

    public float getVolume() {
        return volumeController.getVolume();
    }

    public int getVideoWidth() {
        return player == null ? 0 : player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player == null ? 0 : player.getVideoHeight();
    }

    public int getCurrentPosition() {
        // The getters in this group return 0 while no player exists.
        return player == null ? 0 : player.getCurrentPosition();
    }

    public int getDuration() {
        return player == null ? 0 : player.getTotalDuration();
    }

    public int getBufferPosition() {
        return player == null ? 0 : player.getBufferPosition();
    }

    public void notifySurfaceChanged() {
        if (player != null) {
            player.setSurfaceChanged();
        }
    }

}
