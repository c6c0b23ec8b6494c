package app.web.presenter;

import static app.web.constants.WebConstants.SHARE_CONTENT_KEY;
import static app.web.constants.WebConstants.SHARE_ICON_KEY;
import static app.web.constants.WebConstants.SHARE_TITLE_KEY;
import static app.web.constants.WebConstants.SHARE_URL_KEY;
import static app.web.constants.WebConstants.TITLE_KEY;

import android.os.Bundle;

import com.dorralin.grapecollege.web.WebViewActivity;

import presenter.grape.GrapeCollegePresenter;

public class WebViewPresenter extends GrapeCollegePresenter<WebViewActivity> {

    /**
     * A null bundle closes the activity. Absent share keys come through as null and are passed on
     * unchanged.
     */
    public void handleArguments(Bundle b) {
        if (b == null) {
            getView().activityFinish();
        } else {
            String title = b.getString(TITLE_KEY);
            String shareUrl = b.getString(SHARE_URL_KEY);
            String shareTitle = b.getString(SHARE_TITLE_KEY);
            String shareContent = b.getString(SHARE_CONTENT_KEY);
            String shareIcon = b.getString(SHARE_ICON_KEY);
            // The argument order is title, shareTitle, shareUrl, which differs from the order the
            // keys are read.
            getView().showWebFragment(title, shareTitle, shareUrl, shareContent, shareIcon);
        }
    }
}
