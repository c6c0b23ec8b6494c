/*
 * Lets the HTTP executor call GaoKaoQuestionSysaFen.loadPointData later; run ignores its args and
 * reads the presenter and join point from state indexes 0 and 1.
 */
package sysafen;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries the arguments of requestPointData to its body.
 */
public class PointDataClosure extends AroundClosure {

    public PointDataClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GaoKaoQuestionSysaFen.loadPointData((GaoKaoQuestionSysaFen) state[0], (JoinPoint) state[1]);
        return null;
    }
}
