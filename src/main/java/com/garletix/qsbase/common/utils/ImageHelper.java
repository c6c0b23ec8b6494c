/*
 * Wraps Glide so callers build a load with a small fluent Builder. createRequest takes the
 * RequestManager from a Fragment, Activity or Context, which ties the load's lifetime to that
 * owner. The Builder collects the model and options and starts the load in into.
 */
package com.garletix.qsbase.common.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading on Glide, bound to the lifecycle of the object the request is created from.
 */
public class ImageHelper {

    public Builder createRequest(Fragment fragment) {
        return new Builder(Glide.with(fragment));
    }

    public Builder createRequest(Activity activity) {
        return new Builder(Glide.with(activity));
    }

    public Builder createRequest(Context context) {
        return new Builder(Glide.with(context));
    }

    /**
     * Must run off the main thread.
     */
    public void clearDiskCache() {
        Glide.get(QsHelper.getInstance().getApplication()).clearDiskCache();
    }

    /**
     * One load; the setters may come in any order before {@link #into(ImageView)}.
     */
    public static class Builder {

        private final RequestManager requestManager;
        private       Object         model;
        /**
         * Each setter stores the RequestOptions that comes back, so chaining works whether Glide
         * returns the same object or a new one.
         */
        private       RequestOptions options = new RequestOptions();

        Builder(RequestManager requestManager) {
            this.requestManager = requestManager;
        }

        public Builder load(String url) {
            // A later load call replaces the earlier model; calling into without any load passes a
            // null model to Glide.
            this.model = url;
            return this;
        }

        public Builder load(int resId) {
            this.model = resId;
            return this;
        }

        /**
         * Rounds the corners with this radius in pixels.
         */
        public Builder RoundedCorners(int radius) {
            // The class name is fully qualified because this method has the same name as Glide's
            // RoundedCorners class.
            options = options.transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius));
            return this;
        }

        public Builder placeholder(int resId) {
            options = options.placeholder(resId);
            return this;
        }

        public void into(ImageView view) {
            requestManager.load(model).apply(options).into(view);
        }
    }
}
