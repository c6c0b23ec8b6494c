/*
 * Wraps the fragment, WeChat pay parameters and JoinPoint packed by
 * setPayParameters(ModelWEPayParameters). When run, it passes them from its stored state to
 * launchWeChatPay.
 */
package com.dorralin.grapecollege.pay.fragment;

import app.response.ModelWEPayParameters;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * 微信支付
 * */

public class WePayParametersClosure extends AroundClosure {
    public WePayParametersClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] paramater = this.state;
        VipPayFragment.launchWeChatPay((VipPayFragment) paramater[0],
                (ModelWEPayParameters) paramater[1],
                (JoinPoint) paramater[2]);
        return null;
    }
}
