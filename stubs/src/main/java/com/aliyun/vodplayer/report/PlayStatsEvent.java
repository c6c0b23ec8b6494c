// Stand-in for the Aliyun VOD player SDK's PlayStatsEvent (com.aliyun.vodplayer.report), which is not to be had here.
// The real SDK sends its play statistics to the vendor's log service; the stand-in writes them to the player log.
package com.aliyun.vodplayer.report;

import android.content.Context;

import com.aliyun.vodplayer.utils.VcPlayerLog;

public class PlayStatsEvent {

    public enum Type {
        fixed
    }

    public static class Stats {
        public Type type;
        public int position;
        public long downloadSpeed;
        public long netSpeed;
        public long memoryInfo;
    }

    public static void report(Stats stats, Context context) {
        VcPlayerLog.d("PlayStatsEvent", stats.type + " position " + stats.position + ", download " + stats.downloadSpeed
                + ", net " + stats.netSpeed + ", memory " + stats.memoryInfo);
    }
}
