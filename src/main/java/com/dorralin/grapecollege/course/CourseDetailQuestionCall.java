/*
 * Lets an aspect run CourseDetailActivity.openQuestion at a later point: run casts the captured
 * slots back to their types and calls that static body, always returning null.
 */
package com.dorralin.grapecollege.course;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure: state must hold the CourseDetailActivity then the JoinPoint; args is ignored.
 */
public class CourseDetailQuestionCall extends AroundClosure {
  public CourseDetailQuestionCall(Object[] rawState) {
    super(rawState);
  }


  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    CourseDetailActivity.openQuestion((CourseDetailActivity)state[0], (JoinPoint)state[1]);
    return null;
  }
}
