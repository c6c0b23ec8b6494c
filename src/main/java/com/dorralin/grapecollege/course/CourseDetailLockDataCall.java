/*
 * Lets an aspect run CourseDetailActivity.setLockData later, with the course captured when the
 * call was made: run casts the three slots, never reads its own args and always returns null.
 */
package com.dorralin.grapecollege.course;

import app.response.CourseInfo;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure: state must hold the CourseDetailActivity, the CourseInfo and the JoinPoint, in
 * that order.
 */
public class CourseDetailLockDataCall extends AroundClosure {
  public CourseDetailLockDataCall(Object[] rawState) {
    super(rawState);
  }


  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    CourseDetailActivity.setLockData((CourseDetailActivity)state[0], (CourseInfo)state[1], (JoinPoint)state[2]);
    return null;
  }
}
