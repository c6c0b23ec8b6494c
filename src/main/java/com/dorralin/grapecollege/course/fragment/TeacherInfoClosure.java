/*
 * Holds the fragment, teacher info and join point captured by ThreadAspect, so that run can later
 * pass them to TeacherInfoFragment.fillTeacherData and return null.
 */
package com.dorralin.grapecollege.course.fragment;

import app.response.TeacherInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TeacherInfoClosure extends AroundClosure {
    public TeacherInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TeacherInfoFragment.fillTeacherData((TeacherInfoFragment) state[0], (TeacherInfo) state[1], (JoinPoint) state[2]);
        return null;
    }
}
