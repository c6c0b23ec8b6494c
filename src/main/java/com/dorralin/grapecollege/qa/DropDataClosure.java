/*
 * Lets an aspect run GaoKaoQuestionExplainActivity.applyDropData later: run casts the activity and
 * the raw list, unboxes the tab index with Conversions.intValue, passes the join point last and
 * returns null.
 */
package com.dorralin.grapecollege.qa;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import java.util.List;

/**
 * Carries setDropData of GaoKaoQuestionExplainActivity to its body; state holds the activity, the
 * list, the boxed tab index and then the join point.
 */
public class DropDataClosure extends AroundClosure {

    public DropDataClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GaoKaoQuestionExplainActivity.applyDropData((GaoKaoQuestionExplainActivity) state[0], (List) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
