/*
 * AspectJ around-closure: run casts its state into a CourseDetailActivity, a View and a JoinPoint,
 * in that order, and hands them to onLikeCollectClick, returning null.
 */
package com.dorralin.grapecollege.course;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CourseDetailViewClickCall extends AroundClosure {
  public CourseDetailViewClickCall(Object[] rawState) {
    super(rawState);
  }


  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    CourseDetailActivity.onLikeCollectClick((CourseDetailActivity)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
