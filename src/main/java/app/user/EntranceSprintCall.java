package app.user;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EntranceSprintCall extends AroundClosure {
    public EntranceSprintCall(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] restate     = this.state;
        String[] svalue      = (String[]) restate[0];
        JoinPoint joinPoint  = (JoinPoint) restate[1];
        DeepLinkUtils.openEntranceSprint(svalue, joinPoint);
        return null;
    }
}
