package com.dorralin.grapecollege.video;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.garletix.qsbase.common.log.L;

/**
 * Logs player callbacks under one tag. The info and loading callbacks log nothing.
 */
public class MediaPlayerLogListener
        implements IAliyunVodPlayer.OnBufferingUpdateListener, IAliyunVodPlayer.OnChangeQualityListener, IAliyunVodPlayer.OnCompletionListener, IAliyunVodPlayer.OnErrorListener, IAliyunVodPlayer.OnFirstFrameStartListener, IAliyunVodPlayer.OnInfoListener, IAliyunVodPlayer.OnLoadingListener, IAliyunVodPlayer.OnPreparedListener, IAliyunVodPlayer.OnRePlayListener, IAliyunVodPlayer.OnSeekCompleteListener {
    public MediaPlayerLogListener() {
        super();
    }

    public void onBufferingUpdate(int percent) {
        // Only the bare percentage is logged, with no label.
        String logMsg = String.valueOf(percent);
        this.logEvent(logMsg);
    }

    /**
     * The chosen quality and the failure code and message are not logged.
     */
    public void onChangeQualitySuccess(String finalQuality) {
        String logMsg = "onChangeQualitySuccess";
        this.logEvent(logMsg);
    }

    public void onChangeQualityFail(int code, String msg) {
        String logMsg = "onChangeQualityFail";
        this.logEvent(logMsg);
    }

    public void onCompletion() {
        String logMsg = "onCompletion------------------------";
        this.logEvent(logMsg);
    }

    /**
     * The numeric codes are dropped; only the message is logged.
     */
    public void onError(int arg1, int arg2, String msg) {
        String logMsg = "播放失败------------------------" + msg;
        this.logEvent(logMsg);
    }

    public void onFirstFrameStart() {
        String logMsg = "onFirstFrameStart";
        this.logEvent(logMsg);
    }

    public void onInfo(int arg1, int arg2) {

    }

    public void onLoadStart() {

    }

    public void onLoadEnd() {

    }

    public void onLoadProgress(int percent) {

    }

    public void onPrepared() {
        String logMsg = "准备成功  开始播放------------------------";
        this.logEvent(logMsg);
    }

    public void onReplaySuccess() {
        String logMsg = "onReplaySuccess";
        this.logEvent(logMsg);
    }

    public void onSeekComplete() {
        String logMsg = "onSeekComplete";
        this.logEvent(logMsg);
    }

    /**
     * Every event goes to the "mediaListener" tag at info level.
     */
    private void logEvent(String infoString) {
        L.i("mediaListener", infoString);
    }

}
