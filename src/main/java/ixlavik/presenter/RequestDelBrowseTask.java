package ixlavik.presenter;

public class RequestDelBrowseTask extends org.aspectj.runtime.internal.AroundClosure {

    public RequestDelBrowseTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The indices follow requestDelBrowseData's state array: presenter, courseIds, join point.
        IxlaVikFragmentPresenter.requestDelBrowseDataImpl((IxlaVikFragmentPresenter) state[0], (String) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
