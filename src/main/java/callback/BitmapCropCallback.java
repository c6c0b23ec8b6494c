/*
 * Implementers write only the five-argument method; the default method receives the library's
 * three-argument call and forwards it with zero offsets, so one implementation serves both
 * callback types.
 */
package callback;

import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * The crop view's result callback with the crop's offsets in the source image. The crop library
 * (uCrop 2.2.0) reports only the result's size, so the offsets come as 0.
 */
public interface BitmapCropCallback extends com.yalantis.ucrop.callback.BitmapCropCallback {

    void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    @Override default void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight) {
        onBitmapCropped(resultUri, 0, 0, imageWidth, imageHeight);
    }
}
