/*
 * Logging facade that checks the application's switch on every call, so nothing is logged before
 * QsHelper.init sets the application.
 */
package com.garletix.qsbase.common.log;

import android.util.Log;

import com.garletix.qsbase.QsApplication;
import com.garletix.qsbase.common.utils.QsHelper;

/**
 * android.util.Log, written only while QsApplication.isLogOpen() is true.
 */
public final class L {

    private L() {
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        if (isLogOpen()) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isLogOpen()) Log.e(tag, String.valueOf(msg));
    }

    private static boolean isLogOpen() {
        QsApplication application = QsHelper.getInstance().getApplication();
        return application != null && application.isLogOpen();
    }
}
