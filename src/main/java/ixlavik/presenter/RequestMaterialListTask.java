package ixlavik.presenter;

public class RequestMaterialListTask extends org.aspectj.runtime.internal.AroundClosure {

    public RequestMaterialListTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The indices follow the state array built in requestMaterialListData: presenter, two
        // booleans, join point.
        IxlaVikFragmentPresenter.requestMaterialListDataImpl((IxlaVikFragmentPresenter) state[0], org.aspectj.runtime.internal.Conversions.booleanValue(state[1]), org.aspectj.runtime.internal.Conversions.booleanValue(state[2]), (org.aspectj.lang.JoinPoint) state[3]);
        return null;
    }
}
