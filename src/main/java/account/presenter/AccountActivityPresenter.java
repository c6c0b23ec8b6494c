/*
 * Runs the account screen's logout and tourist-user requests off the main thread. Each public
 * request method builds an AspectJ join point from static metadata set up when the class loads. It
 * packs itself and that join point into an array and hands the matching closure to the thread
 * aspect's HTTP executor, and that closure later calls the static do-method with those values. A
 * logout calls the logout API, clears the stored login and then chains into the user request,
 * which creates a tourist user and stores its access token in the app config.
 */
package account.presenter;

import com.dorralin.grapecollege.account.AccountActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;

import app.api.AuthApi;
import app.api.UserApi;
import app.base.BaseRequest;
import app.config.AppConfig;
import app.event.LoginEvents;
import app.request.UserProfileRequest;
import app.response.LoginResponse;
import app.util.LoginUtils;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.reflect.Factory;

import presenter.grape.GrapeCollegePresenter;

public class AccountActivityPresenter extends GrapeCollegePresenter<AccountActivity> {

    static {
        // The static parts are filled here when the class loads, before any request method can
        // build a join point from them.
        initJoinPoints();
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestLogout() {
        ThreadAspect aspect = ThreadAspect.aspectOf();
        JoinPoint joinPoint = Factory.makeJP(logoutPoint, this, this);
        // The presenter sits at index 0 and the join point at index 1, the layout LogoutClosure
        // reads back.
        Object[] args = new Object[]{this, joinPoint};
        aspect.onHttpExecutor(new LogoutClosure(args).linkClosureAndJoinPoint(69648));
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestUser() {
        ThreadAspect aspect = ThreadAspect.aspectOf();
        JoinPoint joinPoint = Factory.makeJP(userPoint, this, this);
        // Same layout as the logout array: AccountInfoClosure casts index 0 to this presenter and
        // index 1 to the join point.
        Object[] args = new Object[]{this, joinPoint};
        aspect.onHttpExecutor(new AccountInfoClosure(args).linkClosureAndJoinPoint(69648));
    }

    // Join point metadata for the methods run on the HTTP thread
    private static void initJoinPoints() {
        Factory factory = new Factory("AccountActivityPresenter.java", AccountActivityPresenter.class);
        logoutPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestLogout", "com.dorralin.grapecollege.account.presenter.AccountActivityPresenter", "", "", "", "void"), 25);
        userPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestUser", "com.dorralin.grapecollege.account.presenter.AccountActivityPresenter", "", "", "", "void"), 34);
    }

    /**
     * Runs on the HTTP executor through LogoutClosure. The logout call's return value is ignored,
     * so only an exception from it would stop the steps below.
     */
    static final void doRequestLogout(AccountActivityPresenter presenter, JoinPoint joinPoint) {
        presenter.createHttpRequest(AuthApi.class).logout(new BaseRequest());
        // The expired session is dropped here too, so a new login can store its own, and the
        // screens that show the account hear of it as they do of the settings' logout.
        if (LoginUtils.logout()) {
            // The event is posted from the main thread, since this method itself runs on the HTTP
            // executor.
            QsHelper.getInstance().getThreadHelper().runOnMain(new Runnable() {
                @Override public void run() {
                    QsHelper.getInstance().eventPost(new LoginEvents.LoginResult(LoginEvents.LoginType.TYPE_LOGOUT));
                }
            });
        }
        // Goes through the public method, and so through the thread aspect again, rather than
        // calling doRequestUser directly.
        presenter.requestUser();
    }

    static final void doRequestUser(AccountActivityPresenter presenter, JoinPoint joinPoint) {
        UserApi userApi = presenter.createHttpRequest(UserApi.class, "http_user_tag");
        // Every profile field is left null, and nceeYear is 0, so the request carries no profile
        // data.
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
        // The token is stored and committed only when checkResponse accepts the response;
        // otherwise the config is left unchanged.
        if (presenter.checkResponse(response)) {
            AppConfig.getInstance().touristToken = response.accessToken;
            AppConfig.getInstance().commit();
        }

    }

    private static JoinPoint.StaticPart logoutPoint;
    private static JoinPoint.StaticPart userPoint;
}
