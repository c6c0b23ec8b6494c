/*
 * Reads the title and share metadata from the activity's arguments and passes them to
 * WebViewActivity.showWebFragment. With no arguments, the activity is finished instead.
 */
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

    public void handleArguments(Bundle arguments) {
        if (arguments == null) {
            getView().activityFinish();
        } else {
            String title = arguments.getString(TITLE_KEY);
            String shareUrl = arguments.getString(SHARE_URL_KEY);
            String shareTitle = arguments.getString(SHARE_TITLE_KEY);
            String shareContent = arguments.getString(SHARE_CONTENT_KEY);
            String shareIcon = arguments.getString(SHARE_ICON_KEY);
            // The arguments go in as title, share title, share URL, content and icon, which is not
            // the order they are read above. Any key that is absent arrives as null from
            // Bundle.getString.
            getView().showWebFragment(title, shareTitle, shareUrl, shareContent, shareIcon);
        }
    }
}
