package com.dorralin.grapecollege.course;

import response.CourseModel;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure: state must hold the CourseDetailActivity, the CourseModel and the JoinPoint, in
 * that order.
 */
public class CourseDetailModelStateCall extends AroundClosure {
  public CourseDetailModelStateCall(Object[] rawState) {
    super(rawState);
  }


  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    CourseDetailActivity.setDetailData((CourseDetailActivity)state[0], (CourseModel)state[1], (JoinPoint)state[2]);
    return null;
  }
}
