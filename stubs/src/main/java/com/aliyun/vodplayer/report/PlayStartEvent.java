// Stand-in for the Aliyun VOD player SDK's PlayStartEvent (com.aliyun.vodplayer.report), which is not to be had here.
// The real SDK sends its play statistics to the vendor's log service; the stand-in writes them to the player log.
package com.aliyun.vodplayer.report;

import android.content.Context;

import com.aliyun.vodplayer.utils.VcPlayerLog;

public class PlayStartEvent {
    /** When playing last started, -1 when unknown. */
    public static long startTime = -1;

    public static void report(int position, Context context) {
        startTime = System.currentTimeMillis();
        VcPlayerLog.d("PlayStartEvent", "position " + position);
    }
}
