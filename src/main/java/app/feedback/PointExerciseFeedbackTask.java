/*
 * Keeps the presenter and the four values from PointExercisePresenter.courseFeedback in its state
 * array; run casts them by position and calls sendFeedback, ignoring its own arguments.
 */
package app.feedback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.util.List;

public class PointExerciseFeedbackTask extends AroundClosure {
    public PointExerciseFeedbackTask(Object[] objects) {
        super(objects);
    }

    @Override public Object run(Object[] args) {
        Object[] objects = this.state;
        PointExercisePresenter.sendFeedback((PointExercisePresenter) objects[0], (String) objects[1], (List) objects[2], (List) objects[3], (JoinPoint) objects[4]);
        return null;
    }
}
