/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.media.UMImage (the share SDK can't be had
 * here): a share thumbnail from a URL, file, bitmap, resource or bytes. Nothing loads the image.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    private final Object source;

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public UMImage(Context context, File file) {
        this.source = file;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.source = bitmap;
    }

    public UMImage(Context context, int resId) {
        this.source = resId;
    }

    public UMImage(Context context, byte[] bytes) {
        this.source = bytes;
    }

    @Override
    public String toString() {
        return "UMImage{" + source + "}";
    }
}
