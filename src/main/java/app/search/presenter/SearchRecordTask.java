/*
 * Holds the arguments of one intercepted search-record call and replays them through
 * SearchRecordHelper.doRecord when an aspect runs the closure.
 */
package app.search.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SearchRecordTask extends AroundClosure {
    public SearchRecordTask(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The slot order must match how the state array is filled: helper, keyword, boxed flag,
        // join point. Conversions unboxes the flag, and the args parameter is ignored.
        Object[] state = this.state;
        SearchRecordHelper.doRecord((SearchRecordHelper) state[0], (String) state[1], Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
