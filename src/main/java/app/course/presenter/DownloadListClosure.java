/*
 * Holds a DownLoadingPresenter, a boxed autoClose flag and a JoinPoint; run() ignores its args,
 * unboxes the flag, calls loadDownloadList and returns null.
 */
package app.course.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DownloadListClosure extends AroundClosure {
    public DownloadListClosure(Object[] state) {
        super (state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DownLoadingPresenter.loadDownloadList((DownLoadingPresenter) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
