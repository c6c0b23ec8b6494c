package hasbuy.presenter;

import hz.c_2;

import id.e_2;

/**
 * Unpacks state in the order requestListData packs it: presenter, flag, join point.
 */
public class HasBuyClosure extends id.a_2 {

    public HasBuyClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HasBuyPresenter.doRequestListData((HasBuyPresenter) state[0], e_2.h(state[1]), (c_2) state[2]);
        return null;
    }
}
