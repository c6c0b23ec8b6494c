/*
 * Opens the textbook-selection flow with one of two fragments chosen from the launching extras. A
 * "bundle_key_state" value of 1 shows the list fragment; any other value, or no extras at all,
 * shows the main fragment. The back key in any state other than 1 closes every activity except the
 * main one instead of going back normally.
 */
package com.dorralin.grapecollege.welcome;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dorralin.grapecollege.welcome.fragment.MaterialChooseListFragment;
import com.dorralin.grapecollege.welcome.fragment.MaterialChooseMainFragment;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.QsActivity;

/**
 * @desc 选择课本
 */
public class MaterialChooseActivity extends QsActivity {
    /**
     * Stays 0 when there are no extras, so that launch handles back the same way as the
     * main-fragment case.
     */
    private int chooseState;

    @Override public void initData(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            chooseState = extras.getInt("bundle_key_state");
            switch (chooseState) {
                case 1:
                    commitFragment(MaterialChooseListFragment.newInstance(extras));
                    break;
                default:
                    commitFragment(MaterialChooseMainFragment.newInstance(extras));
                    break;
            }
        } else {
            commitFragment(MaterialChooseMainFragment.newInstance(null));
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean finish;
        if (keyCode == KeyEvent.KEYCODE_BACK && chooseState != 1) {
            QsHelper.getInstance().getScreenHelper().popAllActivityExceptMain(null);
            finish = true;
        } else {
            finish = super.onKeyDown(keyCode, event);
        }
        return finish;
    }
}
