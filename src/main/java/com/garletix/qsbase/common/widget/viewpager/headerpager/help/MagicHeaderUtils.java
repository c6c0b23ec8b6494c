/*
 * Converts a dp size to whole pixels with the screen density, rounding half up: 3 dp at density
 * 1.5 gives 4.5 + 0.5 = 5.0, cast to 5.
 */
package com.garletix.qsbase.common.widget.viewpager.headerpager.help;

import android.content.Context;

/**
 * Size helpers for the header pager.
 */
public class MagicHeaderUtils {

    /**
     * Converts dp to whole pixels, rounded.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
