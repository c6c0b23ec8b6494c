/*
 * Closure that, when the threading aspect runs it, calls SettingPresenter.doCleanCache with the
 * presenter and join point stored in its state.
 */
package app.setting.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CleanCacheTask extends AroundClosure {
    public CleanCacheTask(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // State slot 0 is the presenter and slot 1 the join point, as built in cleanCache.
        Object[] state = this.state;
        SettingPresenter.doCleanCache((SettingPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
