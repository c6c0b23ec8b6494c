// Stand-in for the Aliyun VOD player SDK's ErrorEvent (com.aliyun.vodplayer.report), which is not to be had here.
// The real SDK sends its play statistics to the vendor's log service; the stand-in writes them to the player log.
package com.aliyun.vodplayer.report;

import android.content.Context;

import com.aliyun.vodplayer.utils.VcPlayerLog;

public class ErrorEvent {

    public static class Info {
        public int position;
        public int errorCode;
        public String description;
    }

    public static void report(Info info, Context context) {
        VcPlayerLog.d("ErrorEvent", "position " + info.position + ", code " + info.errorCode + ", " + info.description);
    }
}
