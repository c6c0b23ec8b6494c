/*
 * An around-closure whose run ignores args, takes the values from state[0] and the join point from
 * state[1], calls DeepLinkUtils.openGrapeMath, and returns null.
 */
package app.user;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GrapeMathCall extends AroundClosure {
    public GrapeMathCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state       = this.state;
        String[] values      = (String[]) state[0];
        JoinPoint joinPoint  = (JoinPoint) state[1];
        DeepLinkUtils.openGrapeMath(values, joinPoint);
        return null;
    }
}
