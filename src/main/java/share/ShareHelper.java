/*
 * Singleton that validates a ShareContent and opens the share panel for it on the current
 * activity. The constructor runs when the class loads; it sets the share library's debug flag from
 * the app log switch and registers the Weixin and QQ app keys. init then binds the share API to
 * the application. share checks the content, warns when the Weixin or QQ app is missing, and sends
 * the target link as a web card with a title, a description and a thumbnail.
 */
package share;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareHelper {
    private static ShareHelper instance = new ShareHelper();

    private ShareHelper() {
        Config.DEBUG = QsHelper.getInstance().getApplication().isLogOpen();
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    public static ShareHelper getInstance() {
        return instance;
    }

    public void init(Application app) {
        UMShareAPI.get(app);
    }

    public ShareContent newContent() {
        return new ShareContent();
    }

    void share(ShareContent content) {
        FragmentActivity activity = QsHelper.getInstance().getScreenHelper().currentActivity();
        // Nothing happens without a foreground activity or with incomplete content;
        // validateContent logs the first missing field.
        if (activity == null || !validateContent(content)) return;

        ShareAction shareAction = new ShareAction(activity);
        UMShareAPI shareApi = UMShareAPI.get(QsHelper.getInstance().getApplication());
        boolean weixin = shareApi.isInstall(QsHelper.getInstance().getScreenHelper().currentActivity(), SHARE_MEDIA.WEIXIN);
        boolean qq = shareApi.isInstall(QsHelper.getInstance().getScreenHelper().currentActivity(), SHARE_MEDIA.QQ);
        // A missing app only triggers a toast; the panel still opens with all four targets listed.
        if (!qq) {
            QsToast.show("请安装QQ后重试");
        }
        if (!weixin) {
            QsToast.show("请安装微信后重试");
        }
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
        if (content.getListener() != null) {
            shareAction.setCallback(content.getListener());
        }

        UMWeb web = new UMWeb(content.getTargetUrl());
        web.setTitle(content.getTitle());
        web.setDescription(content.getText());
        UMImage thumb;
        // Example: content with both an image path and a bitmap uses the path, because an empty
        // URL is skipped and the path is checked before the bitmap.
        if (!TextUtils.isEmpty(content.getImageUrl())) {
            thumb = new UMImage(activity, content.getImageUrl());
        } else if (!TextUtils.isEmpty(content.getImagePath())) {
            thumb = new UMImage(activity, new File(content.getImagePath()));
        } else if (content.getBitmap() != null) {
            thumb = new UMImage(activity, content.getBitmap());
        } else if (content.getResId() > 0) {
            thumb = new UMImage(activity, content.getResId());
        } else if (content.getThumbBytes() != null) {
            thumb = new UMImage(activity, content.getThumbBytes());
        } else {
            // validateContent already requires one of these five sources, so this return is not
            // reached once validation has passed.
            return;
        }
        web.setThumb(thumb);

        shareAction.withMedia(web);
        shareAction.open();
    }

    /**
     * Fields are checked in the order title, text, link, thumbnail, and only the first failure is
     * logged; the result is true only when all of them are present.
     */
    private boolean validateContent(ShareContent content) {
        if (TextUtils.isEmpty(content.getTitle())) {
            L.e("ShareHelper", "分享标题不能为空！");
        } else if (TextUtils.isEmpty(content.getText())) {
            L.e("ShareHelper", "分享描述不能为空！");
        } else if (TextUtils.isEmpty(content.getTargetUrl())) {
            L.e("ShareHelper", "分享链接不能为空！");
        } else if (content.getBitmap() == null
                && content.getThumbBytes() == null
                && TextUtils.isEmpty(content.getImagePath())
                && content.getResId() <= 0
                && TextUtils.isEmpty(content.getImageUrl())) {
            L.e("ShareHelper", "分享缩略图不能为空！");
        } else {
            return true;
        }
        return false;
    }
}
