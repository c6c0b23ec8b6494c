// Stand-in for the XG push SDK's XGPushConfig (com.tencent.android.tpush), which is not to be had here.
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Push settings. With debug on, the stand-in logs the tokens it hands out.
 */
public class XGPushConfig {
    static volatile boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
