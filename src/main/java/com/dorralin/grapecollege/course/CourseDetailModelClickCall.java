package com.dorralin.grapecollege.course;

import response.CourseModel;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure: state must hold the CourseDetailActivity, the CourseModel and the JoinPoint, in
 * that order.
 */
public class CourseDetailModelClickCall extends AroundClosure {
  public CourseDetailModelClickCall(Object[] rawState) {
    super(rawState);
  }


  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    CourseDetailActivity.setLockData((CourseDetailActivity)state[0], (CourseModel)state[1], (JoinPoint)state[2]);
    return null;
  }
}
