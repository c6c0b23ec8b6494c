/*
 * One tier page of the member centre: newInstance stores the tier state in the arguments, and
 * initData reads it back to enable both text views for STATE_FIRST or disable them for
 * STATE_SECOND, while the button opens MemberListActivity.
 */
package com.dorralin.grapecollege.vip.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.vip.activity.MemberListActivity;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.fragment.QsFragment;

import app.member.constants.MemberConstants;

public class MemberSubjectFragment extends QsFragment {
    @Bind(R.id.tv_subjectCourse) TextView subjectCourseText;
    @Bind(R.id.tv_question) TextView questionText;
    @Bind(R.id.tv_button) TextView buttonText;

    @Override public int layoutId() {
        return R.layout.header_member_buy;
    }

    @Override public void initData(Bundle savedInstanceState) {
        showContentView();
        // Relies on the arguments set by newInstance, because a fragment created without them has
        // null arguments. A state matching neither constant leaves both views as the layout
        // declares them.
        switch (getArguments().getInt("bundle_key_state")) {
            case MemberConstants.STATE_FIRST:
                subjectCourseText.setEnabled(true);
                questionText.setEnabled(true);
                break;
            case MemberConstants.STATE_SECOND:
                subjectCourseText.setEnabled(false);
                questionText.setEnabled(false);
                break;
        }
    }

    public static MemberSubjectFragment newInstance(int type) {
        MemberSubjectFragment fragment = new MemberSubjectFragment();
        Bundle bundle = new Bundle();
        // This key must match the one initData reads.
        bundle.putInt("bundle_key_state", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick({R.id.tv_button})
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.tv_button:
                intent2Activity(MemberListActivity.class);
                break;
        }
    }
}
