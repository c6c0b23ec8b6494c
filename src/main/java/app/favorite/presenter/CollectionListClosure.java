/*
 * Deferred call to FavoritePresenter.loadCollectionList, rebuilt from the captured state when run.
 */
package app.favorite.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CollectionListClosure extends AroundClosure {
    public CollectionListClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // State order is [presenter, isLoadingMore, isDelete, join point], as requestCollectionListData builds it.
        Object[] state = this.state;
        // The two flags were stored boxed in the Object array; Conversions.booleanValue unboxes
        // them back to primitives in the same order.
        FavoritePresenter.loadCollectionList((FavoritePresenter) state[0], Conversions.booleanValue(state[1]), Conversions.booleanValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
