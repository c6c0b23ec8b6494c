/*
 * AspectJ around-closure: run ignores args, passes state[0] as the GrapeduMediaView and state[1]
 * as the JoinPoint to launchQuestion, then returns null.
 */
package com.dorralin.grapecollege.video;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MediaViewTask extends AroundClosure {
    public MediaViewTask(Object[] state) {
        super(state);
    }

    @Override
    public java.lang.Object run(Object[] args) {
        com.dorralin.grapecollege.video.GrapeduMediaView.launchQuestion((com.dorralin.grapecollege.video.GrapeduMediaView)state[0], (JoinPoint)state[1]);
        return null;
    }
}
