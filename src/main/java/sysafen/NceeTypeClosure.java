/*
 * Lets the HTTP executor call GaoKaoQuestionSysaFen.loadNceeTypes later; run ignores its args and
 * reads the presenter and join point from state indexes 0 and 1.
 */
package sysafen;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries the arguments of requestNceeTypeData to its body.
 */
public class NceeTypeClosure extends AroundClosure {

    public NceeTypeClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GaoKaoQuestionSysaFen.loadNceeTypes((GaoKaoQuestionSysaFen) state[0], (JoinPoint) state[1]);
        return null;
    }
}
