/*
 * AspectJ around-closure that casts its state to a CourseVideoFragment, an NceeStatsResult and a
 * JoinPoint and calls CourseVideoFragment.setExamPointStats with them, ignoring run's arguments.
 */
package com.dorralin.grapecollege.course.fragment;

import app.response.NceeStatsResult;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CourseVideoSetupCall extends AroundClosure {
  public CourseVideoSetupCall(Object[] rawState) {
    super(rawState);
  }


  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    CourseVideoFragment.setExamPointStats((CourseVideoFragment)state[0], (NceeStatsResult)state[1], (JoinPoint)state[2]);
    return null;
  }
}
