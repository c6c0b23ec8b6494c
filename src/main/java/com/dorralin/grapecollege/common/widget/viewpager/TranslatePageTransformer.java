/*
 * Shifts each ViewPager page vertically by its scroll position, clamped to [-1, 1], so pages away
 * from the center rise by up to the set distance. The default distance is 10dp converted to
 * pixels.
 */
package com.dorralin.grapecollege.common.widget.viewpager;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

import app.util.CommonUtils;

/**
 * 按页面位置沿纵向平移页面，位置限制在[-1, 1]之间
 */
public class TranslatePageTransformer implements ViewPager.PageTransformer {
    private float distance;

    public TranslatePageTransformer() {
        this(CommonUtils.dpToPx(10.0F));
    }

    public TranslatePageTransformer(float distance) {
        this.distance = distance;
    }

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        // Both branches give a non-positive offset of distance times the absolute position. For
        // example, with distance 30, a position of -0.5 or 0.5 both yield -15.
        if (position < 0) {
            view.setTranslationY(distance * position);
        } else {
            view.setTranslationY(-distance * position);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.getParent().requestLayout();
        }
    }
}
