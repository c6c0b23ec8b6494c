/*
 * Around-closure built by SynchronizationFragment.onTabDataLoadingComplete; run ignores its
 * argument and calls applyChapterList with the fragment, ChapterListResponse and JoinPoint from
 * state slots 0 to 2.
 */
package com.dorralin.grapecollege.home.fragment;

import app.response.ChapterListResponse;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SynchronizationChapterClosure extends AroundClosure {
    @Override
    public Object run(Object[] arr) {
        SynchronizationFragment.applyChapterList((SynchronizationFragment) state[0], (ChapterListResponse) state[1], (JoinPoint) state[2]);
        return null;
    }
    public SynchronizationChapterClosure(Object[] arr) { super(arr); }
}
