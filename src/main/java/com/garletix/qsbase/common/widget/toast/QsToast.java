/*
 * Posts each call through QsHelper's main-thread executor, so even a main-thread caller sees the
 * toast on a later loop pass; the application context is used.
 */
package com.garletix.qsbase.common.widget.toast;

import android.widget.Toast;

import com.garletix.qsbase.common.utils.QsHelper;

/**
 * Short toast, shown on the main thread whatever thread calls it.
 */
public final class QsToast {

    private QsToast() {
    }

    public static void show(final String msg) {
        QsHelper.getInstance().getThreadHelper().getMainThread().execute(new Runnable() {
            @Override public void run() {
                Toast.makeText(QsHelper.getInstance().getApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
