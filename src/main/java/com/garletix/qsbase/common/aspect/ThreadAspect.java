/*
 * Moves woven method bodies onto the framework's threads. Each onXxxExecutor takes an executor
 * from ThreadHelper and submits a Runnable that calls proceed; only onMainExecutor runs inline,
 * and only when already on the main thread. proceed catches every Throwable, so a failing body
 * never escapes into a pool thread, hands it as a QsException to the presenter owning the join
 * point, and returns null. Callers of posted bodies always get null, so such methods suit void
 * returns.
 */
package com.garletix.qsbase.common.aspect;

import android.util.Log;

import com.garletix.qsbase.common.exception.QsException;
import com.garletix.qsbase.common.exception.QsExceptionType;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.utils.ThreadHelper;
import com.garletix.qsbase.mvp.presenter.QsPresenter;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.concurrent.Executor;

/**
 * Runs woven {@link ThreadPoint} bodies on their thread. A failure in a presenter's body goes to
 * its methodError; any other failure is logged. Only proceed(), getTarget() and getThis() of the
 * join point are used.
 */
public class ThreadAspect {

    private static final String       TAG      = "ThreadAspect";
    private static final ThreadAspect INSTANCE = new ThreadAspect();

    public static ThreadAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Already on the main thread: runs now and returns the body's value. Else posts and returns null.
     */
    public Object onMainExecutor(ProceedingJoinPoint joinPoint) {
        ThreadHelper threadHelper = QsHelper.getInstance().getThreadHelper();
        // Running inline keeps the call in order and returns the body's real value instead of
        // null.
        if (threadHelper.isMainThread()) return proceed(joinPoint);
        submit(threadHelper.getMainThread(), joinPoint);
        return null;
    }

    public Object onHttpExecutor(ProceedingJoinPoint joinPoint) {
        submit(QsHelper.getInstance().getThreadHelper().getHttpThreadPool(), joinPoint);
        return null;
    }

    public Object onWorkExecutor(ProceedingJoinPoint joinPoint) {
        submit(QsHelper.getInstance().getThreadHelper().getWorkThreadPoll(), joinPoint);
        return null;
    }

    public Object onSingleWorkExecutor(ProceedingJoinPoint joinPoint) {
        submit(QsHelper.getInstance().getThreadHelper().getSingleThreadPool(), joinPoint);
        return null;
    }

    private void submit(Executor executor, final ProceedingJoinPoint joinPoint) {
        executor.execute(new Runnable() {
            @Override public void run() {
                proceed(joinPoint);
            }
        });
    }

    private Object proceed(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (Throwable t) {
            QsPresenter presenter = presenterOf(joinPoint);
            if (presenter != null) {
                // A QsException passes through unchanged so its type and request tag survive; any
                // other throwable becomes UNEXPECTED with a null request tag.
                presenter.methodError(t instanceof QsException ? (QsException) t
                        : new QsException(QsExceptionType.UNEXPECTED, null, t.toString(), t));
            } else {
                Log.e(TAG, "thread point failed", t);
            }
            return null;
        }
    }

    private static QsPresenter presenterOf(ProceedingJoinPoint joinPoint) {
        // The target is tried first and the executing object second; a static body has neither, so
        // its failure is only logged.
        if (joinPoint.getTarget() instanceof QsPresenter) return (QsPresenter) joinPoint.getTarget();
        if (joinPoint.getThis() instanceof QsPresenter) return (QsPresenter) joinPoint.getThis();
        return null;
    }
}
