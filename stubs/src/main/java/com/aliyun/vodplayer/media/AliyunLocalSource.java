// Stand-in for the Aliyun VOD player SDK's AliyunLocalSource (com.aliyun.vodplayer.media), which is not to be had here.
package com.aliyun.vodplayer.media;

/**
 * A video file on the device.
 */
public class AliyunLocalSource {
    private final String source;

    private AliyunLocalSource(AliyunLocalSourceBuilder builder) {
        this.source = builder.source;
    }

    public String getSource() {
        return source;
    }

    public static class AliyunLocalSourceBuilder {
        private String source;

        public void setSource(String path) {
            this.source = path;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(this);
        }
    }
}
