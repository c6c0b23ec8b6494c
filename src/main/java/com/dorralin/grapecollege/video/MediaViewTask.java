package com.dorralin.grapecollege.video;

import hz.c_2;
import id.a_2;

public class MediaViewTask extends a_2 {
    public MediaViewTask(Object[] state) {
        super(state);
    }

    @Override
    public java.lang.Object run(Object[] args) {
        com.dorralin.grapecollege.video.GrapeduMediaView.launchQuestion((com.dorralin.grapecollege.video.GrapeduMediaView)state[0], (c_2)state[1]);
        return null;
    }
}
