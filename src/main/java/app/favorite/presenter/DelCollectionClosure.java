/*
 * Deferred call to FavoritePresenter.delCollections: run casts the captured presenter, course id
 * string and join point back and passes them on.
 */
package app.favorite.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DelCollectionClosure extends AroundClosure {
    public DelCollectionClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // State order is [presenter, courseIds, join point], as requestDelCollectionData builds it.
        Object[] state = this.state;
        FavoritePresenter.delCollections((FavoritePresenter) state[0], (String) state[1], (JoinPoint) state[2]);
        // Always null to the caller.
        return null;
    }
}
