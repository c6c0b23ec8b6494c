// Stand-in for the Aliyun VOD player SDK's VcPlayerLog (com.aliyun.vodplayer.utils), which is not to be had here.
package com.aliyun.vodplayer.utils;

import android.util.Log;

/**
 * The player's log, written to the system log.
 */
public class VcPlayerLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
