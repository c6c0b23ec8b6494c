/*
 * Run through go2Pay's HTTP executor. It unpacks the fragment, order string and JoinPoint from its
 * state and calls runAliPay, ignoring run's own argument.
 */
package com.dorralin.grapecollege.pay.fragment;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * 支付宝支付
 * */

public class Go2PayClosure extends AroundClosure{

    public Go2PayClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] paramater = this.state;
        VipPayFragment.runAliPay((VipPayFragment) paramater[0],
                (String) paramater[1],
                (JoinPoint) paramater[2]);
        return null;
    }
}
