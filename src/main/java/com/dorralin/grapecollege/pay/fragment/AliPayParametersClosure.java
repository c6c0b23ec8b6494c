/*
 * Holds the fragment, UrlResponse and JoinPoint packed by
 * VipPayFragment.setPayParameters(UrlResponse). When run, it hands them in that order to
 * readReqUrl, which starts the Alipay path.
 */
package com.dorralin.grapecollege.pay.fragment;

import app.response.UrlResponse;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

public class AliPayParametersClosure extends AroundClosure {
    public AliPayParametersClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] paramater = this.state;
        VipPayFragment.readReqUrl((VipPayFragment) paramater[0],
                (UrlResponse) paramater[1],
                (JoinPoint) paramater[2]);
        return null;
    }
}
