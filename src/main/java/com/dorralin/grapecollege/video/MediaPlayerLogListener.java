/*
 * Receives Aliyun VOD player callbacks and writes most of them to the log through logEvent, under
 * the single tag "mediaListener". It implements ten listener interfaces and keeps no state, so one
 * instance can be registered for all of them on a player. The info and loading callbacks have
 * empty bodies and log nothing.
 */
package com.dorralin.grapecollege.video;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.garletix.qsbase.common.log.L;

public class MediaPlayerLogListener
        implements IAliyunVodPlayer.OnBufferingUpdateListener, IAliyunVodPlayer.OnChangeQualityListener, IAliyunVodPlayer.OnCompletionListener, IAliyunVodPlayer.OnErrorListener, IAliyunVodPlayer.OnFirstFrameStartListener, IAliyunVodPlayer.OnInfoListener, IAliyunVodPlayer.OnLoadingListener, IAliyunVodPlayer.OnPreparedListener, IAliyunVodPlayer.OnRePlayListener, IAliyunVodPlayer.OnSeekCompleteListener {
    public MediaPlayerLogListener() {
        super();
    }

    public void onBufferingUpdate(int percent) {
        // Logs only the bare number, so a 45 percent update appears as "45" with no event name.
        this.logEvent(String.valueOf(percent));
    }

    public void onChangeQualitySuccess(String finalQuality) {
        this.logEvent("onChangeQualitySuccess");
    }

    public void onChangeQualityFail(int code, String msg) {
        // The failure code and message are dropped; only the event name is logged.
        this.logEvent("onChangeQualityFail");
    }

    public void onCompletion() {
        this.logEvent("onCompletion------------------------");
    }

    public void onError(int errorCode, int extra, String msg) {
        this.logEvent("播放失败------------------------" + msg);
    }

    public void onFirstFrameStart() {
        this.logEvent("onFirstFrameStart");
    }

    public void onInfo(int what, int extra) {

    }

    public void onLoadStart() {

    }

    public void onLoadEnd() {

    }

    public void onLoadProgress(int percent) {

    }

    public void onPrepared() {
        this.logEvent("准备成功  开始播放------------------------");
    }

    public void onReplaySuccess() {
        this.logEvent("onReplaySuccess");
    }

    public void onSeekComplete() {
        this.logEvent("onSeekComplete");
    }

    private void logEvent(String infoString) {
        L.i("mediaListener", infoString);
    }

}
