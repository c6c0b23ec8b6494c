/*
 * Builds a support DialogFragment from three hooks: getDialogTheme picks the style when the Dialog
 * is created, getDialogView supplies its content, and setAttribute adjusts the window each time
 * the fragment starts. Only getDialogView must be written; the other hooks default to no change.
 */
package com.garletix.qsbase.common.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base dialog: a themed dialog whose content comes from {@link #getDialogView}. No automatic view binding.
 */
public abstract class QsDialogFragment extends DialogFragment {

    public String initTag() {
        // Two instances of one subclass get the same tag.
        return getClass().getSimpleName();
    }

    /**
     * Style resource of the dialog, 0 for the default.
     */
    protected int getDialogTheme() {
        return 0;
    }

    /**
     * Content view of the dialog. The parent may be null.
     */
    protected abstract View getDialogView(LayoutInflater inflater, ViewGroup parent);

    /**
     * Edits the window attributes (width, height, gravity...) before they are applied in onStart.
     */
    protected void setAttribute(WindowManager.LayoutParams params) {
    }

    @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        int theme = getDialogTheme();
        // A theme of 0 falls back to the fragment's own getTheme value.
        return new Dialog(getActivity(), theme != 0 ? theme : getTheme());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getDialogView(inflater, container);
    }

    @Override public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // In onStart the dialog already has its window; params are edited in place and then
            // applied by setAttributes.
            setAttribute(params);
            window.setAttributes(params);
        }
    }
}
