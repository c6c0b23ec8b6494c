/*
 * Drives the login screen's network work: sending a verification code, logging in with phone and
 * code, and creating a tourist user. Each public request method builds an AspectJ join point from
 * static metadata and packs itself, its arguments and the join point into an array. It then gives
 * the matching closure to the thread aspect's HTTP executor, which calls back the static
 * do-method. Requests are created with string tags, and methodError uses those tags to choose the
 * toasts to show and whether to close the loading view when a request fails.
 */
package account.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.account.fragment.LoginFragment;
import com.dorralin.grapecollege.common.aspect.LoginAspect;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.exception.QsException;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import app.api.AuthApi;
import app.api.UserApi;
import app.config.AppConfig;
import app.event.LoginEvents;
import app.request.LoginRequest;
import app.request.PhoneRequest;
import app.request.UserProfileRequest;
import app.response.LoginResponse;

import app.util.EventUploader;
import app.util.LoginUtils;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.Conversions;

import org.aspectj.runtime.reflect.Factory;

import presenter.grape.GrapeCollegePresenter;

public class LoginPresenter extends GrapeCollegePresenter<LoginFragment> {
    private static final String loginTag = "http_login_tag";
    private final static String verifyTag = "verify_http_tag";
    private static JoinPoint.StaticPart userPoint;
    private static JoinPoint.StaticPart loginPoint;
    private static JoinPoint.StaticPart verifyPoint;

    static {
        initJoinPoints();
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestLogin(String phone, String verify, long requestCode, String hasAccount) {
        ThreadAspect aspect = ThreadAspect.aspectOf();
        // requestCode is boxed for both the join point arguments and the closure state, since both
        // hold Objects.
        JoinPoint joinPoint = Factory.makeJP(loginPoint, this, this, new Object[]{phone, verify, Conversions.longObject(requestCode), hasAccount});
        // Order [this, phone, verify, requestCode, hasAccount, joinPoint] must match the indices
        // LoginClosure reads.
        Object[] args = new Object[]{this, phone, verify, Conversions.longObject(requestCode), hasAccount, joinPoint};
        aspect.onHttpExecutor(new LoginClosure(args).linkClosureAndJoinPoint(69648));
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestVerify(String phone) {
        ThreadAspect aspect = ThreadAspect.aspectOf();
        JoinPoint joinPoint = Factory.makeJP(verifyPoint, this, this, phone);
        // Layout [this, phone, joinPoint] must match the indices VerifyClosure reads.
        Object[] args = new Object[]{this, phone, joinPoint};
        aspect.onHttpExecutor(new VerifyClosure(args).linkClosureAndJoinPoint(69648));
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestUser() {
        ThreadAspect aspect = ThreadAspect.aspectOf();
        JoinPoint joinPoint = Factory.makeJP(userPoint, this, this);
        Object[] args = new Object[]{this, joinPoint};
        aspect.onHttpExecutor(new LoginUserClosure(args).linkClosureAndJoinPoint(69648));
    }

    // Join point metadata for the methods run on the HTTP thread
    private static void initJoinPoints() {
        Factory factory = new Factory("LoginPresenter.java", LoginPresenter.class);
        loginPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestLogin", "com.dorralin.grapecollege.account.presenter.LoginPresenter", "java.lang.String:java.lang.String:long:java.lang.String", "phone:verify:requestCode:hasAccount", "", "void"), 41);
        verifyPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestVerify", "com.dorralin.grapecollege.account.presenter.LoginPresenter", "java.lang.String", "phone", "", "void"), 70);
        userPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestUser", "com.dorralin.grapecollege.account.presenter.LoginPresenter", "", "", "", "void"), 85);
    }

    /**
     * Runs on the HTTP executor through LoginClosure. The loading view opened here is closed in
     * the else branch, after a successful login, and in methodError for network and HTTP failures
     * under the login tag.
     */
    static final void doLogin(LoginPresenter presenter, String phone, String authCode, long requestCode, String hasAccount, JoinPoint joinPoint) {
        presenter.getView().loading();
        LoginRequest request = new LoginRequest();
        request.phone = phone;
        request.authCode = authCode;
        // The client is created with the login tag, so failures of this call reach the login
        // branch of methodError.
        AuthApi authApi = QsHelper.getInstance().getHttpHelper().create(AuthApi.class, "http_login_tag");
        LoginResponse response = authApi.login(request);
        // A response that passes checkResponse but has no user counts as a failure and only closes
        // the loading view.
        if (presenter.checkResponse(response) && response.user != null) {
            // The auto-login event is reported only when the config's autoLogin flag is set.
            if (AppConfig.getInstance().autoLogin) {
                EventUploader.report(EventUploader.EventKey.用户打开APP登陆);
            }

            // LoginUtils.login finishes before the login aspect is told of completion with
            // requestCode and before the success event is posted, so code reacting to either runs
            // after it.
            LoginUtils.login(response);
            LoginAspect.onLoginComplete(requestCode, true);
            presenter.getView().loadingClose();
            QsHelper.getInstance().eventPost(new LoginEvents.LoginResult(LoginEvents.LoginType.TYPE_LOGIN_SUCCESS));
            // Sleeps for 500 ms on the HTTP thread, not the main thread, between the success event
            // and navigation.
            SystemClock.sleep(500L);
            // For a new user, hasAccount equal to "has_account_value" leads to loginGoTo, and any
            // other value, null included, leads to activityFinish. The activityFinish call below
            // then runs in every success case, after this branch.
            if (response.isNew) {
                if ("has_account_value".equals(hasAccount)) {
                    presenter.getView().loginGoTo();
                } else {
                    presenter.getView().activityFinish();
                }
            }

            presenter.getView().activityFinish();
        } else {
            presenter.getView().loadingClose();
        }

    }

    /**
     * Runs on the HTTP executor through VerifyClosure. An empty or null phone skips the request
     * with no toast. The success toast shows only when checkResponse accepts the send-code
     * response; failures under the verify tag are handled in methodError.
     */
    static final void doVerify(LoginPresenter presenter, String phone, JoinPoint joinPoint) {
        if (!TextUtils.isEmpty(phone)) {
            AuthApi authApi = QsHelper.getInstance().getHttpHelper().create(AuthApi.class, "verify_http_tag");
            PhoneRequest request = new PhoneRequest();
            request.phone = phone;
            if (presenter.checkResponse(authApi.sendAuthCode(request))) {
                QsToast.show(presenter.getString(R.string.send_verify_success));
            }
        }

    }

    /**
     * The same tourist-user creation as in the account presenter: an empty profile request, with
     * the returned access token saved and committed only if checkResponse accepts the response.
     */
    static final void doRequestUser(LoginPresenter presenter, JoinPoint joinPoint) {
        UserApi userApi = presenter.createHttpRequest(UserApi.class, "http_user_tag");
        UserProfileRequest request = new UserProfileRequest();
        request.className = null;
        request.major = null;
        request.name = null;
        request.nceeYear = 0;
        request.phone = null;
        request.regionId = null;
        request.schoolId = null;
        request.schoolName = null;
        request.picture = null;
        LoginResponse response = userApi.createUser(request);
        if (presenter.checkResponse(response)) {
            AppConfig.getInstance().touristToken = response.accessToken;
            AppConfig.getInstance().commit();
        }

    }

    /**
     * The base handling runs first, and then the request tag selects the messages. Exception types
     * other than network and HTTP errors, and tags other than these two, get nothing beyond the
     * base handling.
     */
    @Override
    public void methodError(QsException e) {
        super.methodError(e);
        Object requestTag = e.getRequestTag();
        if ("verify_http_tag".equals(requestTag)) {
            switch (e.getExceptionType()) {
                case NETWORK_ERROR:
                    QsToast.show(this.getString(R.string.network_error_msg));
                    break;
                case HTTP_ERROR:
                    QsToast.show(this.getString(R.string.send_verify_failure));
            }
        } else if ("http_login_tag".equals(requestTag)) {
            switch (e.getExceptionType()) {
                case NETWORK_ERROR:
                    // Login failures close the loading view that doLogin opened; verify failures
                    // never opened one.
                    this.getView().loadingClose();
                    QsToast.show(this.getString(R.string.network_error_msg));
                    break;
                case HTTP_ERROR:
                    this.getView().loadingClose();
                    // An HTTP failure whose message contains "403" is shown as a wrong
                    // verification code, and any other HTTP failure gets the general login error.
                    if (e.getMessage().contains("403")) {
                        QsToast.show(this.getString(R.string.verify_error));
                    } else {
                        QsToast.show(this.getString(R.string.login_error_message));
                    }
            }
        }

    }
}
