// Stand-in for the Aliyun VOD player SDK's AliyunDataSource (com.aliyun.vodplayer.media), which is not to be had here.
package com.aliyun.vodplayer.media;

import android.content.Context;

/**
 * Names one video: its id, quality and format. The keys only signed requests to the real video
 * service; the stand-in's downloader fetches files without them.
 */
public class AliyunDataSource {
    private final String videoId;
    private final String quality;
    private final String format;

    private AliyunDataSource(AliyunDataSourceBuilder builder) {
        this.videoId = builder.videoId;
        this.quality = builder.quality;
        this.format = builder.format;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getQuality() {
        return quality;
    }

    public String getFormat() {
        return format;
    }

    public static class AliyunDataSourceBuilder {
        private String videoId;
        private String quality;
        private String format;

        public AliyunDataSourceBuilder(Context context) {
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setAccessKeyId(String accessKeyId) {
        }

        public void setAccessKeySecret(String accessKeySecret) {
        }

        public void setPlayKey(String playKey) {
        }

        public AliyunDataSource build() {
            return new AliyunDataSource(this);
        }
    }
}
