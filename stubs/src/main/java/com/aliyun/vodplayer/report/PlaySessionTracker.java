// Stand-in for the Aliyun VOD player SDK's PlaySessionTracker (com.aliyun.vodplayer.report), which is not to be had here.
// The real SDK sends its play statistics to the vendor's log service; the stand-in writes them to the player log.
package com.aliyun.vodplayer.report;

import com.aliyun.vodplayer.utils.VcPlayerLog;

/**
 * The play session that the statistics belong to: the source being played.
 */
public class PlaySessionTracker {
    private static volatile String sourceUrl;

    public static void setSourceUrl(String url) {
        sourceUrl = url;
    }

    public static void startPrepare() {
        VcPlayerLog.d("PlaySessionTracker", "prepare " + sourceUrl);
    }
}
