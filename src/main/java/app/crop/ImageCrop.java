/*
 * of stores the source and destination URIs in a private Bundle, withOptions merges an Options
 * bundle into it, and getIntent puts the whole bundle as extras on an explicit intent for
 * PhotoCutActivity.
 */
package app.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.dorralin.grapecollege.user.PhotoCutActivity;

/**
 * Builds the intent that opens PhotoCutActivity: the image to crop, the file to write the result
 * to and the crop options, as the extras that screen reads.
 */
public class ImageCrop {
    public static final String EXTRA_INPUT_URI               = "com.dorralin.grapecollege.InputUri";
    public static final String EXTRA_OUTPUT_URI              = "com.dorralin.grapecollege.OutputUri";
    public static final String EXTRA_COMPRESSION_FORMAT_NAME = "com.dorralin.grapecollege.CompressionFormatName";

    private final Bundle extras = new Bundle();

    /**
     * Private, so instances come only from of.
     */
    private ImageCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    /**
     * Crops the image at source into the file of destination.
     */
    public static ImageCrop of(Uri source, Uri destination) {
        return new ImageCrop(source, destination);
    }

    public ImageCrop withOptions(Options options) {
        // putAll overwrites equal keys, so a second withOptions call wins for the keys it sets;
        // Options writes only the compression key, so the URIs stay in place.
        extras.putAll(options.getOptionBundle());
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, PhotoCutActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Crop options; the crop screen's defaults hold for those not set.
     */
    public static class Options {
        private final Bundle optionBundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            // The enum's name, such as "JPEG", is stored as a string; a null format throws on
            // name().
            optionBundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name());
        }

        /**
         * Package-private; only withOptions reads it.
         */
        Bundle getOptionBundle() {
            return optionBundle;
        }
    }
}
