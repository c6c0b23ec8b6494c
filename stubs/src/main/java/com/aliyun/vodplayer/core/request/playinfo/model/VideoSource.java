// Stand-in for the Aliyun VOD player SDK's VideoSource (com.aliyun.vodplayer.core.request.playinfo.model), which is not to be had here.
package com.aliyun.vodplayer.core.request.playinfo.model;

/**
 * Where a video is read from: an http(s) URL or a file path. The stand-in's videos are not
 * encrypted, so there is no key material.
 */
public class VideoSource {
    private final String sourceUrl;

    public VideoSource(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public boolean isEncrypted() {
        return false;
    }

    public String getDt() {
        return null;
    }

    public String getDuration() {
        return null;
    }

    public String getUpTime() {
        return null;
    }
}
