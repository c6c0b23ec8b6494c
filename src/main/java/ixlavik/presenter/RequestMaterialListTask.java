package ixlavik.presenter;

public class RequestMaterialListTask extends id.a_2 {

    public RequestMaterialListTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The indices follow the state array built in requestMaterialListData: presenter, two
        // booleans, join point.
        IxlaVikFragmentPresenter.requestMaterialListDataImpl((IxlaVikFragmentPresenter) state[0], id.e_2.h(state[1]), id.e_2.h(state[2]), (hz.c_2) state[3]);
        return null;
    }
}
