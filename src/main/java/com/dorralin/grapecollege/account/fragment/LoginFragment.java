/*
 * Runs a login form that takes a phone number and an SMS code. The fragment is the TextWatcher for
 * both fields: it shows the clear icon, and it enables the login button only for an 11-character
 * phone plus a non-empty code. The get-code button validates the number, asks the presenter to
 * send a code and starts a 60-second countdown. Login and code requests go to LoginPresenter with
 * the request code and has_account_key value read from the fragment arguments. Cancelling defers
 * to AccountActivity.cancelLogin when hosted there, and loginGoTo hands its work to ThreadAspect
 * to open MaterialChooseActivity on the main thread.
 */
package com.dorralin.grapecollege.account.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.web.WebViewActivity;
import com.dorralin.grapecollege.welcome.MaterialChooseActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.garletix.qsbase.mvp.fragment.QsFragment;

import account.presenter.LoginPresenter;
import app.config.AppConfig;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Timer;
import java.util.TimerTask;

public class LoginFragment extends QsFragment<LoginPresenter> implements TextWatcher {

    /**
     * Built once in the static initializer and shared by every loginGoTo call to describe that
     * method to ThreadAspect.
     */
    private static JoinPoint.StaticPart loginGoToStaticPart = null;

    @Bind(R.id.et_phone)    EditText phoneEdit;
    @Bind(R.id.et_verify)   EditText verifyEdit;
    @Bind(R.id.iv_clean)    ImageView cleanIcon;
    @Bind(R.id.tv_get_verify) TextView  verifyButton;
    @Bind(R.id.tv_button)   TextView  loginButton;


    /**
     * Read from the arguments in initData and passed unchanged to requestLogin; stays 0, with
     * hasAccount null, when the fragment was created without arguments.
     */
    private long   requestCode;
    /**
     * Seconds left on the code countdown; changed only inside the main-thread runnable posted by
     * the timer.
     */
    private int    countDown;
    private String hasAccount;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("LoginFragment.java", LoginFragment.class);
        loginGoToStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "loginGoTo", "com.dorralin.grapecollege.account.fragment.LoginFragment", "", "", "", "void"), 121);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            hasAccount = bundle.getString("has_account_key");
            requestCode = bundle.getLong("bundle_key_request_code");
        }
        // Because one watcher serves both fields, an edit in either one re-evaluates the whole
        // form in afterTextChanged.
        phoneEdit.addTextChangedListener(this);
        verifyEdit.addTextChangedListener(this);
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    public static Fragment newInstance(Bundle bundle) {
        LoginFragment loginFragment = new LoginFragment();
        if (bundle != null) {
            // A null bundle leaves getArguments null, which initData tolerates by keeping the
            // field defaults.
            loginFragment.setArguments(bundle);
        }
        return loginFragment;
    }

    @OnClick({R.id.iv_clean, R.id.tv_get_verify, R.id.tv_button, R.id.iv_login_cancel, R.id.iv_userAgreement})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clean:
                // Clearing the text fires afterTextChanged, which hides the clear icon and
                // disables the login button.
                phoneEdit.setText("");
                phoneEdit.requestFocus();
                phoneEdit.setSelection(0);
                break;
            case R.id.tv_get_verify:
                if (phoneEdit != null) {
                    final String cell = phoneEdit.getText().toString();
                    if (!isValidPhone(cell)) {
                        QsToast.show(getString(R.string.please_input_correct_cell_phone));
                    } else {
                        getPresenter().requestVerify(cell);
                        // The button is disabled and shows 60 immediately because the timer's
                        // first tick only lands one second later.
                        verifyButton.setClickable(false);
                        verifyButton.setText(getString(R.string.verify_count_down, 60));
                        startVerifyCountdown();
                    }
                }
                break;
            case R.id.tv_button:
                if (phoneEdit != null && verifyEdit != null) {
                    final String cell = phoneEdit.getText().toString();
                    String verifyCode = verifyEdit.getText().toString();

                    // Only emptiness and a length of 11 are checked here, not isValidPhone,
                    // matching the rule afterTextChanged uses to enable the button.
                    if (!TextUtils.isEmpty(cell) && cell.length() == 11 && !TextUtils.isEmpty(verifyCode)) {
                        getPresenter().requestLogin(cell, verifyCode, requestCode, hasAccount);
                    }
                }
                break;
            case R.id.iv_login_cancel:
                FragmentActivity fragmentActivity = getActivity();
                // Inside AccountActivity the cancel logs out and reports the login result; any
                // other host is simply finished.
                if (fragmentActivity instanceof AccountActivity) {
                    ((AccountActivity) fragmentActivity).cancelLogin();
                } else {
                    activityFinish();
                }
                break;
            case R.id.iv_userAgreement:
                String url;
                // An empty configured agreement address falls back to the built-in page; the URL
                // and title travel to WebViewActivity as extras.
                if (TextUtils.isEmpty(AppConfig.getInstance().userPact)) {
                    url = "http://static.lesson-site.example/others/userAgreement.html";
                } else {
                    url = AppConfig.getInstance().userPact;
                }
                Bundle bundle = new Bundle();
                bundle.putString("bundle_url_key", url);
                bundle.putString("bundle_title_key", "用户协议");
                intent2Activity(WebViewActivity.class, bundle);
                break;
        }
    }

    // body of loginGoTo, run on the main thread by ThreadAspect
    static final void gotoMaterialChoose(LoginFragment fragment, JoinPoint joinPoint) {
        fragment.intent2Activity(MaterialChooseActivity.class);
    }

    @ThreadPoint(ThreadType.MAIN)
    public void loginGoTo() {
        try {
            // The join point records this call for the aspect; the closure carries the fragment
            // and the join point so gotoMaterialChoose can run wherever onMainExecutor schedules
            // it.
            JoinPoint joinPoint = Factory.makeJP(loginGoToStaticPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onMainExecutor(new LoginGoToClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow passes any Throwable from the aspect through unchanged, checked ones
            // included, instead of wrapping it.
            throw rethrow(throwable);
        }
    }

    /**
     * 启动计时器
     */
    private void startVerifyCountdown() {
        // A new Timer per countdown; it fires every second after a one-second delay and cancels
        // itself once the count reaches zero.
        final Timer timer = new Timer();
        countDown = 60;//秒
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The tick runs on the Timer thread, so the decrement and view updates are posted
                // to the main thread. Starting from 60, the label reads 59, 58 and so on. After
                // the sixtieth tick the normal label returns and the button is clickable again.
                QsHelper.getInstance().getThreadHelper().getMainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (verifyButton != null) {
                            countDown--;
                            if (countDown <= 0) {
                                timer.cancel();
                                verifyButton.setText(QsHelper.getInstance().getApplication().getString(R.string.get_verify));
                                verifyButton.setClickable(true);
                            } else {
                                verifyButton.setClickable(false);
                                verifyButton.setText(QsHelper.getInstance().getApplication().getString(R.string.verify_count_down, countDown));
                            }
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public static boolean isValidPhone(String phoneNo) {
        if (TextUtils.isEmpty(phoneNo)) {
            return false;
        } else {
            // Matches exactly 11 characters: a leading 1, one character from the bracket class,
            // then nine digits. For example, 13812345678 passes and 12812345678 fails.
            String regexp = "^1[3|4|5|7|8][0-9]{9}$";
            return phoneNo.matches(regexp);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (phoneEdit != null && verifyEdit != null) {
            String cell = phoneEdit.getText().toString();
            boolean isCorrect = false;
            if (!TextUtils.isEmpty(cell)) {
                if (cleanIcon != null) {
                    cleanIcon.setVisibility(View.VISIBLE);
                }
                // Reaching 11 characters counts as a complete number and moves focus to the code
                // field, with the caret at the end of its text.
                if (cell.length() == 11) {
                    isCorrect = true;
                    verifyEdit.requestFocus();
                    verifyEdit.setSelection(verifyEdit.getText().length());
                }
            } else if (cleanIcon != null) {
                cleanIcon.setVisibility(View.GONE);
            }
            // Login is enabled only when the code field is non-empty and the phone has exactly 11
            // characters; in every other case it is disabled.
            if (!TextUtils.isEmpty(verifyEdit.getText().toString())) {
                if (loginButton != null) {
                    loginButton.setEnabled(isCorrect);
                }
            } else if (loginButton != null) {
                loginButton.setEnabled(false);
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, the cast is not checked at run time and the original Throwable
        // propagates as is; the RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
