// Stand-in for the Aliyun VOD player SDK's AliyunVodPlayer (com.aliyun.vodplayer.media), which is not to be had here.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.view.SurfaceHolder;

import com.aliyun.vodplayer.core.request.playinfo.model.VideoSource;
import com.aliyun.vodplayer.d.a_2;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.playback.VodPlayerCore;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;

/**
 * The player, over the SDK's own VodPlayerCore and the decoder stand-in TBMPlayer: state and
 * callbacks, no picture. An online video is the file {@code <base>/videos/<vid>.mp4} of the
 * video server (the base as the downloader takes it: the system property
 * "grapecollege.video.baseUrl", else the scheme, host and port of "grapecollege.api.baseUrl");
 * the service keeps one file per video and offers it in the definitions FD, LD, SD and HD, so a
 * change of definition goes on playing where it is. Callbacks come on the main thread.
 */
public class AliyunVodPlayer {
    private static final List<String> DEFINITIONS = Collections.unmodifiableList(Arrays.asList("FD", "LD", "SD", "HD"));

    private final VodPlayerCore core;
    private volatile IAliyunVodPlayer.PlayerState state = IAliyunVodPlayer.PlayerState.Idle;
    private volatile String quality;
    private volatile AliyunMediaInfo mediaInfo;
    private String videoId;
    private List<String> qualities = Collections.emptyList();
    private IAliyunVodPlayer.OnPreparedListener preparedListener;
    private IAliyunVodPlayer.OnCompletionListener completionListener;
    private IAliyunVodPlayer.OnErrorListener errorListener;
    private IAliyunVodPlayer.OnInfoListener infoListener;
    private IAliyunVodPlayer.OnBufferingUpdateListener bufferingListener;
    private IAliyunVodPlayer.OnLoadingListener loadingListener;
    private IAliyunVodPlayer.OnFirstFrameStartListener firstFrameListener;

    public AliyunVodPlayer(Context context) {
        core = new VodPlayerCore(context);
        core.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                state = IAliyunVodPlayer.PlayerState.Prepared;
                mediaInfo = new AliyunMediaInfo(videoId, core.getDuration(), qualities);
                if (preparedListener != null) preparedListener.onPrepared();
            }
        });
        core.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                state = IAliyunVodPlayer.PlayerState.Stopped;
                if (completionListener != null) completionListener.onCompletion();
            }
        });
        core.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int errorCode, int extra, String msg) {
                state = IAliyunVodPlayer.PlayerState.Error;
                if (errorListener != null) errorListener.onError(errorCode, extra, msg);
            }
        });
        // VodPlayerCore reports loading as info 101/102/105 and the first frame as info 3.
        core.setOnInfoListener(new IAliyunVodPlayer.OnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                if (loadingListener != null) {
                    if (what == 101) loadingListener.onLoadStart();
                    if (what == 102) loadingListener.onLoadEnd();
                    if (what == 105) loadingListener.onLoadProgress(extra);
                }
                if (what == 3 && firstFrameListener != null) firstFrameListener.onFirstFrameStart();
                if (infoListener != null) infoListener.onInfo(what, extra);
            }
        });
        core.setOnBufferingUpdateListener(new IAliyunVodPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                if (bufferingListener != null) bufferingListener.onBufferingUpdate(percent);
            }
        });
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(IAliyunVodPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnBufferingUpdateListener(IAliyunVodPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnLoadingListener(IAliyunVodPlayer.OnLoadingListener listener) {
        loadingListener = listener;
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener listener) {
        firstFrameListener = listener;
    }

    /**
     * A file on the device; it has one definition, so none is offered.
     */
    public void prepareAsync(AliyunLocalSource source) {
        open(null, Collections.<String>emptyList(), null, source.getSource(), null);
    }

    /**
     * An online video with the play credential of the app's server.
     */
    public void prepareAsync(AliyunPlayAuth playAuth) {
        String url = videoUrl(playAuth.getVid());
        open(playAuth.getVid(), DEFINITIONS, playAuth.getQuality(), url, playAuth.getPlayAuth());
    }

    /**
     * An online video whose request to the service is signed with the source's access keys.
     */
    public void prepareAsync(AliyunDataSource source) {
        String url = videoUrl(source.getVideoId());
        if (url != null && source.getAccessKeyId() != null && source.getAccessKeySecret() != null) {
            Map<String, String> common = new HashMap<>();
            common.put("AccessKeyId", source.getAccessKeyId());
            common.put("SignatureMethod", "HMAC-SHA1");
            common.put("SignatureVersion", "1.0");
            common.put("SignatureNonce", UUID.randomUUID().toString());
            Map<String, String> api = new HashMap<>();
            api.put("Action", "GetPlayInfo");
            api.put("VideoId", source.getVideoId());
            if (source.getQuality() != null) api.put("Definition", source.getQuality());
            url = new a_2(source.getAccessKeyId(), source.getAccessKeySecret()).a(url, "GET", common, api);
        }
        open(source.getVideoId(), DEFINITIONS, source.getQuality(), url, null);
    }

    private void open(String vid, List<String> definitions, String wanted, String url, String auth) {
        videoId = vid;
        qualities = definitions;
        quality = wanted == null && !definitions.isEmpty() ? definitions.get(0) : wanted;
        mediaInfo = null;
        state = IAliyunVodPlayer.PlayerState.Idle;
        core.setDataSource(new VideoSource(url), auth);
        core.prepare();
    }

    public void setDisplay(SurfaceHolder holder) {
        core.setVideoSurface(holder.getSurface());
    }

    public void surfaceChanged() {
        core.notifySurfaceChanged();
    }

    public boolean isPlaying() {
        return state == IAliyunVodPlayer.PlayerState.Started;
    }

    public IAliyunVodPlayer.PlayerState getPlayerState() {
        return state;
    }

    /**
     * Plays a prepared, paused or stopped video; nothing happens before a video is prepared.
     */
    public void start() {
        if (state == IAliyunVodPlayer.PlayerState.Idle || state == IAliyunVodPlayer.PlayerState.Error) return;
        state = IAliyunVodPlayer.PlayerState.Started;
        core.play();
    }

    public void pause() {
        if (state != IAliyunVodPlayer.PlayerState.Started) return;
        state = IAliyunVodPlayer.PlayerState.Paused;
        core.pause();
    }

    public void stop() {
        if (state == IAliyunVodPlayer.PlayerState.Idle || state == IAliyunVodPlayer.PlayerState.Error) return;
        state = IAliyunVodPlayer.PlayerState.Stopped;
        core.stop();
    }

    /**
     * Plays again from the start.
     */
    public void replay() {
        if (state == IAliyunVodPlayer.PlayerState.Idle || state == IAliyunVodPlayer.PlayerState.Error) return;
        state = IAliyunVodPlayer.PlayerState.Started;
        core.seekTo(0);
        core.play();
    }

    public void release() {
        state = IAliyunVodPlayer.PlayerState.Idle;
        core.release();
    }

    public void seekTo(int position) {
        core.seekTo(position);
    }

    /**
     * In ms, 0 before a video is prepared.
     */
    public long getDuration() {
        return core.getDuration();
    }

    public long getCurrentPosition() {
        return core.getCurrentPosition();
    }

    public String getCurrentQuality() {
        return quality;
    }

    public void changeQuality(String definition) {
        if (qualities.contains(definition)) quality = definition;
    }

    /**
     * Null until a video is prepared.
     */
    public AliyunMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /**
     * The video's file on the video server, as the downloader finds it.
     */
    private static String videoUrl(String vid) {
        HttpUrl url = AliyunDownloadManager.videoUrl(vid);
        return url == null ? null : url.toString();
    }
}
