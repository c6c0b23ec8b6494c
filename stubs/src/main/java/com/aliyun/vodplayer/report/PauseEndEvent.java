// Stand-in for the Aliyun VOD player SDK's PauseEndEvent (com.aliyun.vodplayer.report), which is not to be had here.
// The real SDK sends its play statistics to the vendor's log service; the stand-in writes them to the player log.
package com.aliyun.vodplayer.report;

import android.content.Context;

import com.aliyun.vodplayer.utils.VcPlayerLog;

public class PauseEndEvent {

    public static class Info {
        public int position;
        public long elapsed;
    }

    public static void report(Info info, Context context) {
        VcPlayerLog.d("PauseEndEvent", "position " + info.position + ", elapsed " + info.elapsed);
    }
}
