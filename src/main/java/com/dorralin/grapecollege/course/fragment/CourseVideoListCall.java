/*
 * AspectJ around-closure: run reads a CourseVideoFragment, a raw List and a JoinPoint from state,
 * in that order, and forwards them to setVideoList.
 */
package com.dorralin.grapecollege.course.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import java.util.List;

public class CourseVideoListCall extends AroundClosure {
  public CourseVideoListCall(Object[] rawState) {
    super(rawState);
  }


  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    CourseVideoFragment.setVideoList((CourseVideoFragment)state[0], (List)state[1], (JoinPoint)state[2]);
    return null;
  }
}
