// Stand-in for the Aliyun VOD player SDK's AliyunDataSource (com.aliyun.vodplayer.media), which is not to be had here.
package com.aliyun.vodplayer.media;

import android.content.Context;

/**
 * Names one video: its id, quality and format, with the access keys that sign the player's
 * requests to the video service. The stand-in's downloader fetches files without them.
 */
public class AliyunDataSource {
    private final String videoId;
    private final String quality;
    private final String format;
    private final String accessKeyId;
    private final String accessKeySecret;

    private AliyunDataSource(AliyunDataSourceBuilder builder) {
        this.videoId = builder.videoId;
        this.quality = builder.quality;
        this.format = builder.format;
        this.accessKeyId = builder.accessKeyId;
        this.accessKeySecret = builder.accessKeySecret;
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

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public static class AliyunDataSourceBuilder {
        private String videoId;
        private String quality;
        private String format;
        private String accessKeyId;
        private String accessKeySecret;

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
            this.accessKeyId = accessKeyId;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        /**
         * Only the real service's key files needed the play key.
         */
        public void setPlayKey(String playKey) {
        }

        public AliyunDataSource build() {
            return new AliyunDataSource(this);
        }
    }
}
