// Stand-in for the Aliyun VOD player SDK's BufferingEvent (com.aliyun.vodplayer.report), which is not to be had here.
// The real SDK sends its play statistics to the vendor's log service; the stand-in writes them to the player log.
package com.aliyun.vodplayer.report;

import android.content.Context;

import com.aliyun.vodplayer.utils.VcPlayerLog;

public class BufferingEvent {
    /** When the last buffering began, -1 when none is pending. */
    public static long startTime = -1;

    public static class Info {
        public int position;
        public String extra;
        public String state;
    }

    public static void report(Info info, Context context) {
        startTime = System.currentTimeMillis();
        VcPlayerLog.d("BufferingEvent", info.state + " position " + info.position + " " + info.extra);
    }
}
