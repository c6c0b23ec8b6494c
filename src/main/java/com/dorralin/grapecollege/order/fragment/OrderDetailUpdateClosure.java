/*
 * Carries the fragment, order and JoinPoint from OrderDetailFragment.updateUi. When run, it passes
 * them from its stored state to showOrderNumber and ignores the array given to run.
 */
package com.dorralin.grapecollege.order.fragment;

import app.response.OrderDetail;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class OrderDetailUpdateClosure extends AroundClosure{
    public OrderDetailUpdateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] paramater = this.state;
        OrderDetailFragment.showOrderNumber((OrderDetailFragment) paramater[0],
                (OrderDetail) paramater[1],
                (JoinPoint) paramater[2]);
        return null;
    }
}
