// Stand-in for the Aliyun VOD player SDK's ProgressEvent (com.aliyun.vodplayer.report), which is not to be had here.
// The real SDK sends its play statistics to the vendor's log service; the stand-in writes them to the player log.
package com.aliyun.vodplayer.report;

import android.content.Context;

import com.aliyun.vodplayer.utils.VcPlayerLog;

public class ProgressEvent {

    public static class Info {
        public int interval;
        public int position;
    }

    public static void report(Info info, Context context) {
        VcPlayerLog.d("ProgressEvent", "position " + info.position + " every " + info.interval + " s");
    }
}
