/*
 * A closure holding the helper, context, callback and join point, in that order. When run, it
 * passes them to LocationHelper.initAndStart().
 */
package app.location;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LocationJoinPointTask extends AroundClosure {

    public LocationJoinPointTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Reads this.state, not the run() parameter. The casts depend on the array order built in
        // LocationHelper.a().
        LocationHelper.initAndStart((LocationHelper) this.state[0], (Context) this.state[1], (LocationListener) this.state[2], (JoinPoint) this.state[3]);
        return null;
    }
}
