/*
 * run passes the captured state to CourseDetailActivity.setFootData, never reads the arguments
 * given to run, and returns null because that body gives nothing back.
 */
package com.dorralin.grapecollege.course;

import app.response.NceeStatsResult;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure: state must hold the CourseDetailActivity, the NceeStatsResult and the
 * JoinPoint, in that order.
 */
public class CourseDetailFootDataCall extends AroundClosure {
  public CourseDetailFootDataCall(Object[] rawState) {
    super(rawState);
  }


  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    CourseDetailActivity.setFootData((CourseDetailActivity)state[0], (NceeStatsResult)state[1], (JoinPoint)state[2]);
    return null;
  }
}
