// Stand-in for the Aliyun VOD player SDK's TimeStatsEvent (com.aliyun.vodplayer.report), which is not to be had here.
// The real SDK sends its play statistics to the vendor's log service; the stand-in writes them to the player log.
package com.aliyun.vodplayer.report;

import android.content.Context;

import com.aliyun.vodplayer.utils.VcPlayerLog;

public class TimeStatsEvent {

    public static class Info {
        public long primary;
        public long secondary;
    }

    public static void report(Info info, Context context) {
        VcPlayerLog.d("TimeStatsEvent", "primary " + info.primary + ", secondary " + info.secondary);
    }
}
