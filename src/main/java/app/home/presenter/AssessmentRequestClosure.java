/*
 * Carries the arguments of AssessmentPresenter.requestAbilityData. When run, it unboxes the flag
 * and calls loadAbilityData. run ignores its parameter and reads the state given to the
 * constructor.
 */
package app.home.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssessmentRequestClosure extends AroundClosure {

    public AssessmentRequestClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] ajc$args = this.state;
        AssessmentPresenter.loadAbilityData((AssessmentPresenter) ajc$args[0], Conversions.booleanValue(ajc$args[1]), (JoinPoint) ajc$args[2]);
        return null;
    }
}
