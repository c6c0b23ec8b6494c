/*
 * Backs a pager with image URLs, creating one ImageView per page on demand, loading it with Glide
 * and removing it from the container when the pager destroys it. In infinite mode getCount
 * multiplies the list by LOOPS and every pager position maps back to an image by modulo, so loads
 * and clicks use the real index. setData and setInfinite notify the pager so it rereads the count.
 */
package com.garletix.qsbase.common.widget.viewpager.autoscroll;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of images loaded from URLs. When {@link AutoScrollViewPager} enables infinite paging, the
 * pages repeat many times so that the pager can go on in both directions.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    /** How many times the images repeat in infinite mode. */
    static final int LOOPS = 1000;

    /**
     * Filled by copying the given list, so later changes to the caller's list show only after
     * another setData.
     */
    private final List<String>        data = new ArrayList<>();
    private int                       placeholder;
    private boolean                   infinite;
    private OnPageClickListener       onPageClickListener;

    public interface OnPageClickListener {
        /**
         * @param position index in the list given to {@link #setData}
         */
        void onPageClick(int position);
    }

    public void setData(List<String> imageUrls) {
        data.clear();
        // A null list clears all pages.
        if (imageUrls != null) data.addAll(imageUrls);
        notifyDataSetChanged();
    }

    public void setPlaceholder(int res) {
        this.placeholder = res;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.onPageClickListener = listener;
    }

    void setInfinite(boolean infinite) {
        // A repeated value returns early and skips notifyDataSetChanged.
        if (this.infinite == infinite) return;
        this.infinite = infinite;
        notifyDataSetChanged();
    }

    boolean isInfinite() {
        return infinite;
    }

    /**
     * Number of images.
     */
    public int getRealCount() {
        return data.size();
    }

    /**
     * Index of the image shown at a pager position.
     */
    public int getRealPosition(int position) {
        // E.g. with 3 images, position 3001 gives image 1; an empty list gives 0 so nothing is
        // divided by zero.
        return data.isEmpty() ? 0 : position % data.size();
    }

    @Override public int getCount() {
        // E.g. 3 images give 3000 pages in infinite mode and 3 otherwise; an empty list gives 0
        // either way.
        return infinite ? data.size() * LOOPS : data.size();
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        // Each page object is the ImageView itself, returned by instantiateItem.
        return view == object;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        // Captured for the click listener so it reports the image index, not the looped position.
        final int realPosition = getRealPosition(position);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onPageClickListener != null) onPageClickListener.onPageClick(realPosition);
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RequestOptions options = new RequestOptions();
        // Resource 0 means no placeholder; otherwise the same image shows while loading and on
        // failure.
        if (placeholder != 0) options = options.placeholder(placeholder).error(placeholder);
        Glide.with(container.getContext()).load(data.get(realPosition)).apply(options).into(imageView);
        return imageView;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        // The pager only drops pages it destroyed, so the view is detached and a later visit
        // builds a new one.
        container.removeView((View) object);
    }
}
