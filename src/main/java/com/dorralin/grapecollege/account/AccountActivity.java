/*
 * Hosts the login screen: it reads the launching intent's extras, asks its presenter to log out
 * when opened with the 401 marker, and commits a LoginFragment built from the same extras. Leaving
 * by the back key or by the fragment's cancel icon goes through cancelLogin. cancelLogin logs out
 * locally, reports a failed completion for the request code and finishes the activity.
 */
package com.dorralin.grapecollege.account;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dorralin.grapecollege.account.fragment.LoginFragment;
import com.dorralin.grapecollege.common.aspect.LoginAspect;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.QsActivity;

import account.presenter.AccountActivityPresenter;
import app.event.LoginEvents;
import app.util.LoginUtils;

public class AccountActivity extends QsActivity<AccountActivityPresenter> {

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String errro401 = bundle.getString("errro_401_key");
            // requestLogout runs only when the activity was opened with the 401 marker extra.
            if (errro401 != null && "errro_401_value".equals(errro401)) {
                getPresenter().requestLogout();
            }
        }
        // The fragment receives the same extras, so its request code and has_account_key value
        // come from this intent.
        commitFragment(LoginFragment.newInstance(getIntent().getExtras()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key cancels the login before the normal key handling, so a pending request
            // code is reported as failed first.
            cancelLogin();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void cancelLogin() {
        // LoginUtils.logout runs on every cancel; its boolean result decides below whether a
        // cancel event is broadcast.
        boolean wasLoggedIn = LoginUtils.logout();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getLong returns 0 when the key is absent, so onLoginComplete is then reported with
            // request code 0.
            long requestCode = bundle.getLong("bundle_key_request_code");
            LoginAspect.onLoginComplete(requestCode, false);
        }
        if (wasLoggedIn) {
            QsHelper.getInstance().eventPost(new LoginEvents.LoginResult(LoginEvents.LoginType.TYPE_LOGIN_CANCEL));
        }
        activityFinish();
    }
}
