/*
 * Bridges VipPayFragment.setOrderInfo to showOrderInfo. run reads the array stored by the
 * constructor, not its own argument, so the packed order (fragment, order, JoinPoint) must match
 * these casts.
 */
package com.dorralin.grapecollege.pay.fragment;

import app.response.OrderDetail;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * 切面方法调用
 * */
public class SetOrderInfoClosure extends AroundClosure
{
    public SetOrderInfoClosure(Object[] unpacked) {
        super(unpacked);
    }


    /**
     * state 包含参数有 目标对象、目标对象参数、切点
     * */
    @Override
    public Object run(Object[] unpacked) {
        Object[] paramater = this.state;
        VipPayFragment.showOrderInfo((VipPayFragment) paramater[0],
                (OrderDetail) paramater[1],
                (JoinPoint) paramater[2]);
        return null;
    }
}
