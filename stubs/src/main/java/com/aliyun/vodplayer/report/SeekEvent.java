// Stand-in for the Aliyun VOD player SDK's SeekEvent (com.aliyun.vodplayer.report), which is not to be had here.
// The real SDK sends its play statistics to the vendor's log service; the stand-in writes them to the player log.
package com.aliyun.vodplayer.report;

import android.content.Context;

import com.aliyun.vodplayer.utils.VcPlayerLog;

public class SeekEvent {
    /** When the last seek began, -1 when none is pending. */
    public static long startTime = -1;

    public static class Info {
        public int position;
        public int seekTime;
    }

    public static void report(Info info, Context context) {
        VcPlayerLog.d("SeekEvent", "position " + info.position + ", seek time " + info.seekTime);
    }
}
