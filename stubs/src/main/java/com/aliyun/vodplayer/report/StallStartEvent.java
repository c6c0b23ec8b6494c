// Stand-in for the Aliyun VOD player SDK's StallStartEvent (com.aliyun.vodplayer.report), which is not to be had here.
// The real SDK sends its play statistics to the vendor's log service; the stand-in writes them to the player log.
package com.aliyun.vodplayer.report;

import android.content.Context;

import com.aliyun.vodplayer.utils.VcPlayerLog;

public class StallStartEvent {

    public static void report(int position, Context context) {
        VcPlayerLog.d("StallStartEvent", "position " + position);
    }
}
