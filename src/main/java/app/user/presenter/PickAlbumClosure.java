/*
 * AspectJ closure whose run passes the presenter and join point held in its state array to
 * UserInfoPresenter.doPickAlbum, then returns null.
 */
package app.user.presenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PickAlbumClosure extends AroundClosure {
    public PickAlbumClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UserInfoPresenter.doPickAlbum((UserInfoPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
