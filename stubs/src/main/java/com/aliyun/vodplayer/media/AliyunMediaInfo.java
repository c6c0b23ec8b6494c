// Stand-in for the Aliyun VOD player SDK's AliyunMediaInfo (com.aliyun.vodplayer.media), which is not to be had here.
package com.aliyun.vodplayer.media;

import java.util.List;

/**
 * What the player knows of the prepared video. The stand-in's video service names no title or
 * cover.
 */
public class AliyunMediaInfo {
    private final String videoId;
    private final int duration;
    private final List<String> qualities;

    AliyunMediaInfo(String videoId, int duration, List<String> qualities) {
        this.videoId = videoId;
        this.duration = duration;
        this.qualities = qualities;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return null;
    }

    public String getPostUrl() {
        return null;
    }

    public String getStatus() {
        return "Normal";
    }

    /**
     * In ms.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * The definitions the video can be played in; empty for a local file.
     */
    public List<String> getQualities() {
        return qualities;
    }
}
