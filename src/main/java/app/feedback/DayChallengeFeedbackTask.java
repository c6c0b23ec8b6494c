/*
 * Carries the presenter and the four values captured by
 * DayChallengeQuestionPresenter.courseFeedback; run ignores its own arguments, unpacks the state
 * array by position and calls sendFeedback.
 */
package app.feedback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.util.List;

public class DayChallengeFeedbackTask extends AroundClosure {
    public DayChallengeFeedbackTask(Object[] objects) {
        super(objects);
    }

    @Override public Object run(Object[] args) {
        Object[] objects = this.state;
        DayChallengeQuestionPresenter.sendFeedback((DayChallengeQuestionPresenter) objects[0], (String) objects[1], (List) objects[2], (List) objects[3], (JoinPoint) objects[4]);
        return null;
    }
}
