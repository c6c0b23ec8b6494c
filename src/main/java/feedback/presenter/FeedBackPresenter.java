/*
 * Presenter for FeedBackActivity, adding nothing to GrapeCollegePresenter's inherited behavior.
 */
package feedback.presenter;

import com.dorralin.grapecollege.feedback.FeedBackActivity;

import presenter.grape.GrapeCollegePresenter;

public class FeedBackPresenter extends GrapeCollegePresenter<FeedBackActivity> {

}
