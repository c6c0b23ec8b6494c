/*
 * Bundle keys shared between screens. WebPresenter reads the title, URL and data keys.
 * WebViewPresenter reads the title and the four share keys.
 */
package app.web.constants;

public class WebConstants {
    public static final String TITLE_KEY             = "bundle_title_key";
    public static final String URL_KEY               = "bundle_url_key";
    public static final String DATA_KEY              = "bundle_data_key";
    public static final String SHARE_URL_KEY         = "bundle_share_url_key";
    public static final String SHARE_TITLE_KEY       = "bundle_share_title_key";
    public static final String SHARE_CONTENT_KEY     = "bundle_share_content_key";
    public static final String SHARE_ICON_KEY        = "bundle_share_icon_key";
}
