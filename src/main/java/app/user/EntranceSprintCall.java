/*
 * An around-closure whose run ignores args, unpacks the values (state[0]) and the join point
 * (state[1]), passes them to DeepLinkUtils.openEntranceSprint, and returns null.
 */
package app.user;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntranceSprintCall extends AroundClosure {
    public EntranceSprintCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state       = this.state;
        String[] values      = (String[]) state[0];
        JoinPoint joinPoint  = (JoinPoint) state[1];
        DeepLinkUtils.openEntranceSprint(values, joinPoint);
        return null;
    }
}
