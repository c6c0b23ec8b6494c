/*
 * Mutable, chainable description of one share: title, text, target link, a thumbnail from one of
 * five sources and an optional result listener. Each setter returns this, so a share can be built
 * in one expression and sent with share(), which hands the object to ShareHelper. ShareHelper uses
 * the first thumbnail source that is set, in the order image URL, image path, bitmap, resource id,
 * raw bytes.
 */
package share;

import android.graphics.Bitmap;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareContent {

    private SHARE_MEDIA platform;
    private String title;
    private String text;
    private String targetUrl;
    private String imageUrl;
    private String imagePath;
    private Bitmap bitmap;
    /**
     * A resource id of 0 or less counts as unset when ShareHelper validates the content and picks
     * a thumbnail.
     */
    private int resId;
    private byte[] thumbBytes;
    /**
     * When this is null, ShareHelper opens the share panel with no callback attached.
     */
    private UMShareListener listener;

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public ShareContent setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ShareContent setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getText() {
        return text;
    }

    public ShareContent setText(String text) {
        this.text = text;
        return this;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public ShareContent setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ShareContent setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getImagePath() {
        return imagePath;
    }

    public ShareContent setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ShareContent setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public int getResId() {
        return resId;
    }

    public ShareContent setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public byte[] getThumbBytes() {
        return thumbBytes;
    }

    public ShareContent setThumbBytes(byte[] thumbBytes) {
        this.thumbBytes = thumbBytes;
        return this;
    }

    public UMShareListener getListener() {
        return listener;
    }

    public ShareContent setListener(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * ShareHelper returns without any feedback to the caller if no activity is current or
     * validation fails, so this call gives no sign of success.
     */
    public void share() {
        ShareHelper.getInstance().share(this);
    }
}
