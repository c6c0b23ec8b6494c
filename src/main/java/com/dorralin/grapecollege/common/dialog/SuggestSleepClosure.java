/*
 * Lets around advice proceed into SuggestDialog.sleepAndDismiss: run unpacks the captured state
 * and calls it, never reads its own arguments, and returns null because the body gives nothing
 * back.
 */
package com.dorralin.grapecollege.common.dialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Carries initSleep of SuggestDialog to its body; state holds the dialog and then the join point.
 */
public class SuggestSleepClosure extends AroundClosure {

    public SuggestSleepClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SuggestDialog.sleepAndDismiss((SuggestDialog) state[0], (JoinPoint) state[1]);
        return null;
    }
}
