/*
 * Shows a full-screen dialog that inflates dialog_splash under the fade-in/fade-out theme.
 * onViewReady receives the inflated view before it is returned to the base class. It and
 * onCountdownTick have empty bodies here and are public, so subclasses can override them.
 */
package com.dorralin.grapecollege.common.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.widget.dialog.QsDialogFragment;

public class SplashDialog extends QsDialogFragment {

    @Override protected int getDialogTheme() {
        return R.style.GC_Dialog_AlphaInAlphaOut;
    }

    @Override protected void setAttribute(WindowManager.LayoutParams attributes) {
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override protected View getDialogView(LayoutInflater inflater, ViewGroup parent) {
        View dialogView = inflater.inflate(R.layout.dialog_splash, parent);
        onViewReady(dialogView);
        return dialogView;
    }


    public void onViewReady(View view) {
    }

    public void onCountdownTick(int second){

    }


}
