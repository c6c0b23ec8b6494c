/*
 * Progress dialog that uses the app's progress_common layout and theme. It puts getMessage() into
 * the android.R.id.message view only when the message is non-empty, so an empty message keeps
 * whatever text the layout defines.
 */
package com.dorralin.grapecollege.common.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.widget.dialog.QsProgressDialog;

public class CommonProgressDialog extends QsProgressDialog {

    @Override protected int getDialogTheme() {
        return R.style.CG_Common_ProgressDialog;
    }

    @Override protected View getDialogView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.progress_common, null);
        TextView tvMsg = (TextView) view.findViewById(android.R.id.message);
        if (!TextUtils.isEmpty(getMessage())) {
            tvMsg.setText(getMessage());
        }
        return view;
    }
}
