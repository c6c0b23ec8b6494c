/*
 * Closure that, when the threading aspect runs it, calls SettingPresenter.doCheckUpdate with the
 * presenter and join point stored in its state.
 */
package app.setting.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CheckUpdateTask extends AroundClosure {
    public CheckUpdateTask(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // State slot 0 is the presenter and slot 1 the join point, as built in requestCheckUpdate.
        Object[] state = this.state;
        SettingPresenter.doCheckUpdate((SettingPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
