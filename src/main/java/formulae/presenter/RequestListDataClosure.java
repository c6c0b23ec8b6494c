package formulae.presenter;

import hz.c_2;

import id.e_2;

/**
 * Unpacks state in the order requestListData packs it: presenter, flag, join point.
 */
public class RequestListDataClosure extends id.a_2 {
    public RequestListDataClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FormulaeProPresenter.doRequestListData((FormulaeProPresenter) state[0], e_2.h(state[1]), (c_2) state[2]);
        return null;
    }
}
