/*
 * SuggestListener bound to one CourseVideoFragment: only the description callback acts, sending
 * the fragment's course id and the chosen descriptions to the presenter's courseFeedback and
 * logging them; the code and reason callbacks do nothing.
 */
package com.dorralin.grapecollege.course.fragment;

import com.dorralin.grapecollege.common.dialog.SuggestListener;
import com.garletix.qsbase.common.log.L;

import java.util.List;

class CourseVideoSuggestListener implements SuggestListener {

    final CourseVideoFragment fragment;

    CourseVideoSuggestListener(CourseVideoFragment fragment) {

        this.fragment = fragment;
    }

    @Override public void onSuggestListenerCode(int code) {

    }

    @Override public void onSuggestListenerReaon(List<String> reason, List<String> detailReason) {

    }

    @Override public void onSuggestListenerDescription(List<String> description) {
        fragment.getPresenter().courseFeedback(fragment.course.id, description);
        L.i("course", description.toString());
    }
}
