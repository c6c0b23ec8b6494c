/*
 * Runs the settings screen's actions: clearing the image cache, checking for updates, logging out
 * and getting a tourist token. Each public @ThreadPoint method only builds a join point, packs
 * {this, joinPoint} into its matching task closure and hands it to ThreadAspect's work or HTTP
 * executor. That closure later calls the static doX method, which does the real work off the
 * calling thread. Logout ends by leaving to login and then requesting a new tourist user. Any
 * method error also leaves to login.
 */
package app.setting.presenter;

import android.os.SystemClock;

import app.api.AuthApi;
import app.api.UserApi;
import app.base.BaseRequest;
import app.config.AppConfig;
import app.event.LoginEvents;
import app.request.UserProfileRequest;
import app.response.LoginResponse;
import app.util.AppUpdateUtils;
import app.util.LoginUtils;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.setting.SettingActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.exception.QsException;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import presenter.grape.GrapeCollegePresenter;

public class SettingPresenter extends GrapeCollegePresenter<SettingActivity> {
    /**
     * Built once in the static initializer, before any instance method can use them. Each public
     * method passes its own part to Factory.makeJP.
     */
    private static JoinPoint.StaticPart cleanCacheStaticPart = null;
    private static JoinPoint.StaticPart checkUpdateStaticPart = null;
    private static JoinPoint.StaticPart logoutStaticPart = null;
    private static JoinPoint.StaticPart requestUserStaticPart = null;

    static {
        initStaticParts();
    }

    // join point descriptions handed to ThreadAspect for the @ThreadPoint methods
    private static void initStaticParts() {
        // Each part records the method-execution signature of one public method: public, no
        // parameters, void.
        Factory factory = new Factory("SettingPresenter.java", SettingPresenter.class);
        cleanCacheStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "cleanCache", "com.dorralin.grapecollege.setting.presenter.SettingPresenter", "", "", "", "void"),
                33);
        checkUpdateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestCheckUpdate", "com.dorralin.grapecollege.setting.presenter.SettingPresenter", "", "", "",
                "void"), 44);
        logoutStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestLogout", "com.dorralin.grapecollege.setting.presenter.SettingPresenter", "", "", "",
                "void"), 51);
        requestUserStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestUser", "com.dorralin.grapecollege.setting.presenter.SettingPresenter", "", "", "", "void"),
                63);
    }

    /**
     * Shows a loading message, clears the image disk cache, waits, closes the loading indicator
     * and shows a success toast.
     */
    static final void doCleanCache(SettingPresenter presenter, JoinPoint joinPoint) {
            presenter.getView().loading(presenter.getString(R.string.cleaning));
            QsHelper.getInstance().getImageHelper().clearDiskCache();
            // The fixed one-second pause keeps the loading indicator up even when clearing
            // finishes at once, and it adds that second to every clean.
            SystemClock.sleep(1000);
            presenter.getView().loadingClose();
            QsToast.show(QsHelper.getInstance().getApplication().getString(R.string.clean_success));
    }

    /**
     * Sent to the work executor, not the HTTP one, because it only touches local storage.
     */
    @ThreadPoint(ThreadType.WORK)
    public void cleanCache() {
        try {
            JoinPoint joinPoint = Factory.makeJP(cleanCacheStaticPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new CleanCacheTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrowing the throwable unchanged keeps checked exceptions from being wrapped in
            // another type.
            throw rethrow(throwable);
        }
    }

    /**
     * Starts the update check with true, waits a second and closes the loading indicator. Any
     * result is left to AppUpdateUtils.
     */
    static final void doCheckUpdate(SettingPresenter presenter, JoinPoint joinPoint) {
            presenter.getView().loading(presenter.getString(R.string.check));
            AppUpdateUtils.checkUpdate(true);
            SystemClock.sleep(1000);
            presenter.getView().loadingClose();
    }

    /**
     * Runs on the HTTP executor because the update check may use the network.
     */
    @ThreadPoint(ThreadType.HTTP)
    public void requestCheckUpdate() {
        try {
            JoinPoint joinPoint = Factory.makeJP(checkUpdateStaticPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onHttpExecutor(new CheckUpdateTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The response to the logout request is not checked, so a failed call still leaves to login.
     * requestUser then queues a separate HTTP task for a fresh tourist token.
     */
    static final void doLogout(SettingPresenter presenter, JoinPoint joinPoint) {
            presenter.getView().loading();
            presenter.createHttpRequest(AuthApi.class).logout(new BaseRequest());
            presenter.exitToLogin();
            presenter.requestUser();
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestLogout() {
        try {
            JoinPoint joinPoint = Factory.makeJP(logoutStaticPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onHttpExecutor(new LogoutTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Creates a user with every profile field null or zero, which in effect asks for an anonymous
     * tourist account.
     */
    static final void doRequestUser(SettingPresenter presenter, JoinPoint joinPoint) {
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
        // The access token is stored as the tourist token only when checkResponse accepts the
        // response, and commit persists the config. A rejected response leaves the old token in
        // place.
        if (presenter.checkResponse(response)) {
            AppConfig.getInstance().touristToken = response.accessToken;
            AppConfig.getInstance().commit();
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestUser() {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestUserStaticPart, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onHttpExecutor(new RequestUserTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * A failure in any presenter method logs the user out and closes the settings screen, after
     * the base class handles the error.
     */
    @Override
    public void methodError(QsException e) {
        super.methodError(e);
        exitToLogin();
    }

    /**
     * Clears the login state first, then posts a logout event, then finishes the activity.
     */
    private void exitToLogin() {
        LoginUtils.logout();
        QsHelper.getInstance().eventPost(new LoginEvents.LoginResult(LoginEvents.LoginType.TYPE_LOGOUT));
        getView().activityFinish();
    }

    /**
     * Throws the given throwable unchanged, checked or not, with no wrapping. It never returns;
     * the return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
