/*
 * Wraps every method marked with @Login so that it runs only when AppConfig reports a logged-in
 * user. Otherwise the annotation's NoLoginStyle decides between a toast, doing nothing, or opening
 * AccountActivity. When it opens AccountActivity, the intercepted call is parked in
 * pendingJoinPoints under a millisecond request code that is also put in the screen's bundle.
 * onLoginComplete later resumes that call on success and then empties the map. The single aspect
 * object is built in the static initializer and handed out through aspectOf and hasInstance, the
 * singleton shape AspectJ expects.
 */
package com.dorralin.grapecollege.common.aspect;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.account.AccountActivity;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import app.config.AppConfig;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class LoginAspect {
    /**
     * Stays null only when createInstance threw during class loading, which makes aspectOf fail.
     */
    public static LoginAspect instance = null;
    private static       Throwable   initError                 = null;
    /**
     * 待处理的切面方法
     */
    private static final LongSparseArray<ProceedingJoinPoint> pendingJoinPoints = new LongSparseArray<>();

    private static final String pointcut = "execution(@com.dorralin.grapecollege.common.aspect.Login * *(..)) && @annotation(login)";

    static {
        // Runs once at class load. A failure is kept in initError so aspectOf can pass it on as
        // the cause.
        try {
            LoginAspect.createInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    @SuppressWarnings("NullableProblems")
    public static LoginAspect aspectOf() {
        // Passing initError as the cause shows why static setup failed instead of a bare
        // missing-aspect error.
        if (instance == null) throw new NoAspectBoundException("com.dorralin.grapecollege.common.aspect.LoginAspect", initError);
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new LoginAspect();
    }

    @Around("execution(@com.dorralin.grapecollege.common.aspect.Login * *(..)) && @annotation(login)")
    public Object aroundLogin(final ProceedingJoinPoint joinPoint, final Login login) throws Throwable {
        // Stays null on every logged-out path, so an annotated method that returns a value yields
        // null to its caller when blocked.
        Object result = null;
        boolean isLogin = AppConfig.getInstance().isLoggedIn();
        if (isLogin) {
            L.i("LoginAspect", "checkLoginState.... user is login");
            result = joinPoint.proceed(); // 执行被标记的方法
        } else {
            NoLoginStyle style = login.noLoginStyle();
            // There is no default branch, so a style without a case here is silently treated like
            // DO_NOTHING.
            switch (style) {
                case SHOW_TOAST:
                    L.i("LoginAspect", "checkLoginState.... user never login so show toast !");
                    QsToast.show(QsHelper.getInstance().getApplication().getString(R.string.you_are_not_login));
                    break;
                case GO_LOGIN_VIEW:
                    // Returns at once; the original call is deferred rather than blocking the
                    // caller's thread.
                    goLoginView(joinPoint);
                    break;
                case DO_NOTHING:
                    L.i("LoginAspect", "checkLoginState.... user never login so do nothing !");
                    break;
            }
        }
        return result;
    }

    private void goLoginView(final ProceedingJoinPoint joinPoint) {
        L.i("LoginAspect", "goLoginView.... user never login so intent to login view !  source method:" + joinPoint.toString());
        // Work happens on a worker thread, locked on the aspect and holding the lock through the
        // one-second sleep. A second trigger in that window waits, then finds AccountActivity on
        // top and is skipped. For example, two quick taps on guarded buttons open the login screen
        // once and park only the first call.
        QsHelper.getInstance().getThreadHelper().getWorkThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (LoginAspect.this) {
                    if (!(QsHelper.getInstance().getScreenHelper().currentActivity() instanceof AccountActivity)) {
                        // onLoginComplete finds the parked call by this value, so it must receive
                        // the number stored under bundle_key_request_code.
                        Long requestCode = System.currentTimeMillis();
                        Bundle bundle = new Bundle();
                        bundle.putLong("bundle_key_request_code", requestCode);
                        synchronized (pendingJoinPoints) {
                            pendingJoinPoints.put(requestCode, joinPoint);
                        }
                        QsHelper.getInstance().intent2Activity(AccountActivity.class, bundle);
                        SystemClock.sleep(1000);
                    }
                }
            }
        });
    }


    /**
     * 登录完成后要检查如果用户登录成功后，需要执行先前需要登录的方法
     *
     * @param isSuccess true为登录成功
     */
    public static void onLoginComplete(long requestCode, boolean isSuccess) {
        L.i("LoginAspect", "onLoginComplete.....  requestCode:" + requestCode + "  isSuccess:" + isSuccess + "   holdSize:" + pendingJoinPoints.size());
        // Skips all locking when nothing is parked.
        if (pendingJoinPoints.size() > 0) {
            if (isSuccess) {
                synchronized (pendingJoinPoints) {
                    ProceedingJoinPoint joinPoint = pendingJoinPoints.get(requestCode);
                    if (joinPoint != null) {
                        try {
                            // The resumed method runs on the caller's thread while the map lock is
                            // held; anything it throws is only logged.
                            joinPoint.proceed();
                        } catch (Throwable throwable) {
                            L.e("LoginAspect", "go target view error:" + throwable.getMessage());
                        }
                    }
                }
            }
            // Every entry is dropped whether or not login succeeded or the code matched, so a
            // cancelled login discards the deferred call for good.
            synchronized (pendingJoinPoints) {
                pendingJoinPoints.clear();
            }
        }
    }
}
