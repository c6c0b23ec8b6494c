/*
 * Stores one message; setMessage refreshes no view, so the subclass must read getMessage when it
 * builds its content.
 */
package com.garletix.qsbase.common.widget.dialog;

/**
 * Base of the progress dialog shown by loading(); the subclass shows {@link #getMessage()}.
 */
public abstract class QsProgressDialog extends QsDialogFragment {

    private CharSequence message;

    public void setMessage(CharSequence msg) {
        this.message = msg;
    }

    public CharSequence getMessage() {
        return message;
    }
}
