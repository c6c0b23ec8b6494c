/*
 * Drives home screen startup through three entry points. requestData runs the startup steps:
 * tourist token, token refresh, textbook-type data, public parameters and update check.
 * applyCountDown runs a splash countdown that may open the material choice screen, and
 * uploadDeviceInfo registers a push token. Each @ThreadPoint method packs itself, its arguments
 * and a join point into a closure and hands it to ThreadAspect, and the closure's run calls the
 * matching static method. The countdown and the token fetch meet through tokenLock. Fetched tab
 * data passes from loadMaterialChooseData to openMaterialChoose through materialChooseTabData.
 */
package app.home.presenter;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.home.hometext.TViewPagerMineFragment;
import com.dorralin.grapecollege.welcome.MaterialChooseActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.api.AppApi;
import app.api.AuthApi;
import app.api.DeviceApi;
import app.api.TextbookTypeApi;
import app.api.UserApi;
import app.config.AppConfig;
import app.config.UserConfig;
import app.request.DeviceInfoRequest;
import app.request.MajorFilterRequest;
import app.request.UserProfileRequest;
import app.response.LoginResponse;
import app.response.ServiceInfoResponse;
import app.response.TextbookTypeListResult;
import app.response.TokenResponse;
import app.util.AppUpdateUtils;
import presenter.grape.GrapeCollegePresenter;

/**
 * @desc : home界面控制层
 */
public class HomePresenter extends GrapeCollegePresenter<TViewPagerMineFragment> {
    private static JoinPoint.StaticPart requestDataPoint = null;
    private static JoinPoint.StaticPart requestPublicParameterDataPoint = null;
    private static JoinPoint.StaticPart applyCountDownPoint = null;
    private static JoinPoint.StaticPart uploadDeviceInfoPoint = null;
    /**
     * Tab data for the material choice screen. It is set only while the textbook choice is missing
     * and is consumed by one openMaterialChoose call.
     */
    private TextbookTypeListResult materialChooseTabData;
    /**
     * Monitor shared by runCountDown, which waits on it for a token, and fetchUserToken, which
     * notifies it after creating one.
     */
    private final Object tokenLock = new Object();

    static {
        initJoinPoints();
    }

    // 切面线程调度所需的连接点信息
    private static void initJoinPoints() {
        Factory factory = new Factory("HomePresenter.java", HomePresenter.class);
        requestDataPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestData", "com.dorralin.grapecollege.home.presenter.HomePresenter", "", "", "", "void"), 47);
        requestPublicParameterDataPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "requestPublicParameterData", "com.dorralin.grapecollege.home.presenter.HomePresenter", "", "", "",
                "void"), 55);
        applyCountDownPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "applyCountDown", "com.dorralin.grapecollege.home.presenter.HomePresenter", "", "", "", "void"),
                90);
        uploadDeviceInfoPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "uploadDeviceInfo", "com.dorralin.grapecollege.home.presenter.HomePresenter", "java.lang.String",
                "pushToken", "", "void"), 135);
    }

    /**
     * Runs the steps in sequence. The token is fetched before its expiry is checked and before the
     * tab data is loaded. So a countdown woken by fetchUserToken's notify may call
     * openMaterialChoose before materialChooseTabData is set, and the screen then opens without a
     * bundle.
     */
    static final void runStartupTasks(HomePresenter presenter, JoinPoint joinPoint) {
        presenter.fetchUserToken();
        presenter.checkTokenExpiry();
        presenter.loadMaterialChooseData();
        presenter.requestPublicParameterData();
        AppUpdateUtils.checkUpdate(false);
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestDataPoint, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onHttpExecutor(new HomeInitClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void loadPublicParameters(HomePresenter presenter, JoinPoint joinPoint) {
        AppApi appApi = presenter.createHttpRequest(AppApi.class);
        ServiceInfoResponse result = appApi.getPublicParameters();
        if (presenter.checkResponse(result)) {
            // Stores the user agreement and the customer service phone, which goes into the field
            // named region, then commits AppConfig. A rejected response keeps the old values.
            AppConfig.getInstance().userPact = result.userPact;
            AppConfig.getInstance().region = result.customerSevPhone;
            AppConfig.getInstance().commit();
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    private void requestPublicParameterData() {
        try {
            JoinPoint joinPoint = Factory.makeJP(requestPublicParameterDataPoint, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onHttpExecutor(new HomePublicParamClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Acts only for a logged-in user. The expiry is held in AppConfig.versionCode as epoch
     * seconds, and time is the seconds left. Example: an expiry 100000 s ahead gives time 100000,
     * which is below 72 * 60 * 60 = 259200, so a refresh is requested. An expiry of 0 or less also
     * forces a refresh.
     */
    private void checkTokenExpiry() {
        if (AppConfig.getInstance().isLoggedIn()) {
            int tokenExpire = AppConfig.getInstance().versionCode;
            float nowTime = System.currentTimeMillis() * 0.001f;
            int time = (int) (tokenExpire - nowTime);
            if (tokenExpire <= 0 || time < 72 * 60 * 60) {
                TokenResponse response;
                L.i(initTag(), "token过期剩余时间：" + time / 60f / 60f + "小时，小于72小时，请求刷新token");
                AuthApi authHttpClient = createHttpRequest(AuthApi.class);
                response = authHttpClient.refreshToken();
                if (checkResponse(response)) {
                    AppConfig.getInstance().userAccount = response.accessToken;
                    // The new expiry is the server's expiresIn seconds plus the current epoch
                    // seconds, the same form the check above reads.
                    AppConfig.getInstance().versionCode = response.expiresIn + (int) (System.currentTimeMillis() * 0.001f);
                    AppConfig.getInstance().commit();
                    L.i(initTag(), "token刷新成功，过期时间剩余：" + (response.expiresIn / 60f / 60f) + "小时...满血复活~~");
                }
            } else {
                L.i(initTag(), "token过期剩余时间：" + time / 60f / 60f + "小时，大于72小时，还早呢，下次再刷新吧....");
            }
        }
    }

    /**
     * Counts 2, 1, 0, showing each value on the splash view and sleeping 1000 ms after each step,
     * about 3 s in all. The loop stops early once the view detaches. Only the 0 step decides
     * anything: with a token, it opens the material choice screen if the textbook choice is
     * missing.
     */
    static final void runCountDown(HomePresenter presenter, JoinPoint joinPoint) {
        for (int i = 2; i >= 0 && !presenter.isViewDetach(); i--) {
            presenter.getView().updateSplashProgress(i);
            if (i == 0) {
                if (presenter.hasValidToken()) {
                    if (presenter.isMaterialChoiceMissing()) {
                        L.i(presenter.initTag(), "count down complete, user textBook type never choose, so go material choose view...");
                        presenter.openMaterialChoose();
                    }
                } else {
                    // Without a token, waits on tokenLock for up to 30000 ms, unless the token came
                    // in before the lock was taken. fetchUserToken
                    // notifies only after it creates a token while the choice is missing. The
                    // token is checked again either way, and a toast is shown if it is still
                    // absent.
                    synchronized (presenter.tokenLock) {
                        L.i(presenter.initTag(), "count down complete, but userToken is null, so wait until get userToken...");
                        long time = System.currentTimeMillis();
                        try {
                            if (!presenter.hasValidToken()) presenter.tokenLock.wait(30000);
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait early and is only printed. The token
                            // check below still runs.
                            e.printStackTrace();
                        }
                        L.i(presenter.initTag(), "got userToken, go material choose view... wait time:" + (System.currentTimeMillis() - time));
                        if (presenter.hasValidToken()) {
                            if (presenter.isMaterialChoiceMissing()) {
                                L.i(presenter.initTag(), "count down complete, user textBook type never choose, so go material choose view...");
                                presenter.openMaterialChoose();
                            }
                        } else {
                            QsToast.show(presenter.getString(R.string.network_error_msg));
                            L.e(presenter.initTag(), "go material choose view fail, because userToken is still null until wait 30s....");
                        }
                    }
                }
            }
            // Also runs after the 0 step, including after a 30 s wait, before the loop exits.
            SystemClock.sleep(1000);
        }
    }

    /**
     * This entry point goes to ThreadAspect's work executor, not the HTTP one. Its closure sleeps
     * and may block on tokenLock for up to 30 s.
     */
    @ThreadPoint(ThreadType.WORK)
    public void applyCountDown() {
        try {
            JoinPoint joinPoint = Factory.makeJP(applyCountDownPoint, this, this);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.onWorkExecutor(new HomeCountDownClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void uploadDeviceInfoTask(HomePresenter presenter, String pushToken, JoinPoint joinPoint) {
        // A null or empty push token skips the upload. The registration result is not checked.
        if (!TextUtils.isEmpty(pushToken)) {
            DeviceApi httpClient = presenter.createHttpRequest(DeviceApi.class);
            DeviceInfoRequest entity = new DeviceInfoRequest();
            entity.pushToken = pushToken;
            httpClient.registerDevice(entity);
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    public void uploadDeviceInfo(String pushToken) {
        try {
            JoinPoint joinPoint = Factory.makeJP(uploadDeviceInfoPoint, this, this, pushToken);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] state = {this, pushToken, joinPoint};
            aspect.onHttpExecutor(new HomeUploadDeviceClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Passes the prefetched tab data under the bundle key when present, then drops it. Each
     * fetched result therefore reaches at most one launch.
     */
    private void openMaterialChoose() {
        if (materialChooseTabData != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_key_material_choose_tab_data", materialChooseTabData);
            QsHelper.getInstance().intent2Activity(MaterialChooseActivity.class, bundle);
            materialChooseTabData = null;
        } else {
            QsHelper.getInstance().intent2Activity(MaterialChooseActivity.class);
        }
    }

    /**
     * Creates a tourist token only when there is neither a tourist token nor a login. When the
     * textbook choice is already made, it sets up the view pager and sends no notify, so a
     * countdown already waiting stays until its 30 s pass. With a new token and a missing choice,
     * it wakes the countdown instead. A rejected createUser response does neither.
     */
    private void fetchUserToken() {
        if (!hasValidToken()) {
            UserApi userApi = createHttpRequest(UserApi.class);
            LoginResponse loginData = userApi.createUser(new UserProfileRequest());
            if (checkResponse(loginData)) {
                AppConfig.getInstance().touristToken = loginData.accessToken;
                AppConfig.getInstance().commit();

                if (!isMaterialChoiceMissing()) {
                    getView().initViewPagerComponents();
                } else {
                    // notify needs tokenLock's monitor held, or it throws
                    // IllegalMonitorStateException. It wakes at most one waiter.
                    synchronized (tokenLock) {
                        tokenLock.notify();
                    }
                }
            }
        } else {
            if (!isMaterialChoiceMissing()) {
                getView().initViewPagerComponents();
            }
        }
    }

    private void loadMaterialChooseData() {
        // Fetches textbook types only while the choice is missing. A rejected response leaves
        // materialChooseTabData as it was.
        if (isMaterialChoiceMissing()) {
            TextbookTypeApi textbookTypeApi = createHttpRequest(TextbookTypeApi.class);
            TextbookTypeListResult result = textbookTypeApi.queryTextbookTypes(new MajorFilterRequest());
            if (checkResponse(result)) {
                materialChooseTabData = result;
            }
        }
    }


    /**
     * True when either the textbook type id or the volume id is null or empty.
     */
    private boolean isMaterialChoiceMissing() {
        return TextUtils.isEmpty(UserConfig.getInstance().textbookTypeId) || TextUtils.isEmpty(UserConfig.getInstance().textbookVolumeId);
    }

    /**
     * Either a non-empty tourist token or a logged-in account counts as having a token.
     */
    private boolean hasValidToken() {
        return !TextUtils.isEmpty(AppConfig.getInstance().touristToken) || AppConfig.getInstance().isLoggedIn();
    }

    /**
     * Throws the given Throwable unwrapped. The erased cast lets checked exceptions pass
     * undeclared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
