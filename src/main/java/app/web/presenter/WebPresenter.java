/*
 * Decides what the web fragment shows from its arguments and intercepts in-page links with a
 * custom scheme. handleArguments prefers a URL over inline data, and finishes the activity when no
 * arguments exist at all. shouldOverrideUrl hands "grapemath" links to DeepLinkUtils instead of
 * the WebView.
 */
package app.web.presenter;

import static app.web.constants.WebConstants.DATA_KEY;
import static app.web.constants.WebConstants.TITLE_KEY;
import static app.web.constants.WebConstants.URL_KEY;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dorralin.grapecollege.web.fragment.WebFragment;
import com.garletix.qsbase.common.log.L;

import app.user.DeepLinkUtils;
import presenter.grape.GrapeCollegePresenter;

/**
 * 网页
 */
public class WebPresenter extends GrapeCollegePresenter<WebFragment> {

    public void handleArguments(Bundle arguments) {
        if (arguments == null) {
            getView().activityFinish();
        } else {
            String url = arguments.getString(URL_KEY);
            String title = arguments.getString(TITLE_KEY);
            String data = arguments.getString(DATA_KEY);
            // The URL wins when both are present. With both empty, the page stays blank and only
            // an error is logged; the activity is not finished.
            if (!TextUtils.isEmpty(url)) {
                getView().loadUrl(title, url);
            } else if (!TextUtils.isEmpty(data)) {
                getView().loadData(title, data);
            } else {
                L.e(initTag(), "url and data is empty.........");
            }
        }
    }

    public boolean shouldOverrideUrl(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            L.i(initTag(), "shouldOverrideUrl... url:" + url);
            final Uri uri = Uri.parse(url);
            final String scheme = uri.getScheme();
            // The scheme comparison is case-sensitive, and a URL without a scheme gives null,
            // which does not match. A true result tells the WebView caller that the link was
            // consumed.
            if ("grapemath".equals(scheme)) {
                DeepLinkUtils.applyLink(uri);
                return true;
            }
        }
        return false;
    }
}
