/*
 * Drives ThreadAspect's MAIN and HTTP advice directly with hand-made AspectJ closures. Each
 * closure carries a Callable body and a JoinPoint whose target is the test or a presenter, and run
 * calls the body, so the advice decides on which thread and when that happens. The tests then
 * check the returned value, the thread the body ran on and, for HTTP, the error toast.
 */
package com.garletix.qsbase.common.aspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.TestSupport;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.mvp.QsIView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.api.UserApi;
import presenter.grape.GrapeCollegePresenter;

/**
 * Thread dispatch of woven methods: MAIN runs inline on the main thread and hands back the value,
 * HTTP runs on a pool, and a failure there reaches the presenter's methodError.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadAspectTest {
    /**
     * One static part of a method-execution join point for a method named body returning Object,
     * shared by every closure.
     */
    private static final JoinPoint.StaticPart PART = new Factory("ThreadAspectTest.java", ThreadAspectTest.class)
            .makeSJP("method-execution", new Factory("ThreadAspectTest.java", ThreadAspectTest.class)
                    .makeMethodSig("1", "body", "ThreadAspectTest", "", "", "", "java.lang.Object"), 1);

    /** Shaped like the app's closures: the body and the join point travel in the state array. */
    static class BodyClosure extends AroundClosure {
        BodyClosure(Object[] state) {
            super(state);
        }

        @Override public Object run(Object[] args) throws Throwable {
            // Arguments are ignored; state[0] holds the body that closure() put there.
            return ((Callable<?>) state[0]).call();
        }
    }

    private static BodyClosure closure(Object target, Callable<?> body) {
        return new BodyClosure(new Object[]{body, Factory.makeJP(PART, target, target)});
    }

    @Test public void mainRunsInlineOnTheMainThreadAndPostsFromElsewhere() throws Exception {
        Object value = ThreadAspect.aspectOf().onMainExecutor(closure(this, () -> Thread.currentThread() == Looper.getMainLooper().getThread() ? "inline" : "other")
                .linkClosureAndJoinPoint(69648));
        assertEquals("inline", value);

        final Object[] fromWorker = new Object[2];
        // Index 0 keeps the advice's return value and index 1 the thread the body ran on, since a
        // lambda can't assign locals.
        Thread worker = new Thread(() -> fromWorker[0] = ThreadAspect.aspectOf().onMainExecutor(closure(this, () -> fromWorker[1] = Thread.currentThread())
                .linkClosureAndJoinPoint(69648)));
        worker.start();
        worker.join();
        // From a worker the advice returns null at once and posts the body; settle then runs it on
        // the main thread.
        assertNull(fromWorker[0]);
        TestSupport.settle();
        assertEquals(Looper.getMainLooper().getThread(), fromWorker[1]);
    }

    @Test public void httpFailureReachesMethodError() {
        // Points the API base URL at port 1 on the loopback address, so the getMe call fails.
        System.setProperty("grapecollege.api.baseUrl", "http://127.0.0.1:1/api/v1.3");
        final GrapeCollegePresenter<QsIView> presenter = new GrapeCollegePresenter<>();
        final Thread[] ranOn = new Thread[1];
        Object value = ThreadAspect.aspectOf().onHttpExecutor(closure(presenter, () -> {
            ranOn[0] = Thread.currentThread();
            return presenter.createHttpRequest(UserApi.class).getMe();
        }).linkClosureAndJoinPoint(69648));
        // The HTTP advice returns null to the caller and runs the body on a pool thread.
        assertNull(value);
        TestSupport.settle();
        assertNotEquals(Looper.getMainLooper().getThread(), ranOn[0]);
        assertEquals(QsHelper.getInstance().getString(R.string.network_error_msg), ShadowToast.getTextOfLatestToast());
    }
}
