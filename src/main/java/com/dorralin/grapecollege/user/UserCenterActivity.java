/*
 * Shows the user's profile through a UserInfoFragment whose save action sits in the action bar.
 * The save button starts disabled and is toggled through setSaveEnabled, shown only when
 * setActivityTitle is given position 0, and a tap asks the fragment to save. The hardware back key
 * and the back view both go through handleBack: when a material-choose or school-list fragment is
 * found by tag, normal back navigation runs; otherwise the user-info fragment may consume the back
 * press first.
 */
package com.dorralin.grapecollege.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.user.fragment.SchoolListFragment;
import com.dorralin.grapecollege.user.fragment.UserInfoFragment;
import com.dorralin.grapecollege.welcome.fragment.MaterialChooseListFragment;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.QsABActivity;

/**
 * 个人信息
 */
public class UserCenterActivity extends QsABActivity {
    @Bind(R.id.tv_edit) TextView tvEdit;
    @Bind(R.id.tv_title) TextView tvTitle;
    private UserInfoFragment userInfoFragment;

    @Override public int actionbarLayoutId() {return R.layout.actionbar_title_edit;}

    @Override public void initData(Bundle savedInstanceState) {
        userInfoFragment = UserInfoFragment.newInstance();
        commitFragment(userInfoFragment);
        // Save stays disabled until setSaveEnabled(true) is called.
        tvEdit.setEnabled(false);
    }

    @Override public void setActivityTitle(Object title, int position) {
        super.setActivityTitle(title, position);
        tvTitle.setText(String.valueOf(title));
        tvEdit.setText(getString(R.string.save));
        // The save button appears only for position 0 and is hidden for every other position.
        tvEdit.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.view_back, R.id.tv_edit})
    public void onItemViewClick(View v) {
        switch (v.getId()) {
            case R.id.view_back:
                handleBack();
                break;
            case R.id.tv_edit:
                // Null check because the fragment is only created in initData.
                if (userInfoFragment != null) userInfoFragment.saveUserInfo();
                break;
        }
    }

    public void setSaveEnabled(boolean saveEnabled) {
        tvEdit.setEnabled(saveEnabled);
        tvEdit.setClickable(saveEnabled);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is always consumed here (returns true) and routed through handleBack
        // instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void handleBack() {
        // Fragments are looked up by their simple class name, so this only finds them if they were
        // added with that tag.
        if (getSupportFragmentManager().findFragmentByTag(MaterialChooseListFragment.class.getSimpleName()) != null) {
            onBackPressed();
        } else if (getSupportFragmentManager().findFragmentByTag(SchoolListFragment.class.getSimpleName()) != null) {
            onBackPressed();
        } else {
            UserInfoFragment fragment = (UserInfoFragment) getSupportFragmentManager().findFragmentByTag(UserInfoFragment.class.getSimpleName());
            // If the fragment returns true it has dealt with back; if it is absent or returns
            // false, the normal back navigation runs.
            if (fragment == null || !fragment.handleBackPressed()) onBackPressed();
        }
    }
}
