/*
 * The PtrFrameLayout drives this view through PtrUIHandler callbacks. Prepare shows it, position
 * changes turn the pull offset into progress, begin starts a spinning 300-degree arc, complete
 * stops the spin, and reset hides the view and clears progress. onDraw reads those fields. While
 * refreshing, it advances startAngle and asks for another frame, so the spin runs until refreshing
 * turns false.
 */
package com.dorralin.grapecollege.common.widget.refreshHeader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.widget.ptr.PtrFrameLayout;
import com.garletix.qsbase.common.widget.ptr.PtrUIHandler;

/**
 * Pull-to-refresh indicator: a circle whose arc grows with the pull and turns while refreshing.
 * It is visible only from the start of a pull until the frame is reset.
 */
public class BeautyCircleRefreshHeader extends View implements PtrUIHandler {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval  = new RectF();
    /** Share of the refresh height pulled, 0..1. */
    private float   progress;
    private boolean refreshing;
    private float   startAngle;

    public BeautyCircleRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp, for example 6 px at density 2.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        setVisibility(INVISIBLE);
    }

    @Override public void onUIReset(PtrFrameLayout frame) {
        refreshing = false;
        progress = 0;
        setVisibility(INVISIBLE);
    }

    @Override public void onUIRefreshPrepare(PtrFrameLayout frame) {
        setVisibility(VISIBLE);
    }

    @Override public void onUIRefreshBegin(PtrFrameLayout frame) {
        refreshing = true;
        progress = 1;
        invalidate();
    }

    @Override public void onUIRefreshComplete(PtrFrameLayout frame) {
        // progress stays at 1, so after the spin stops a full circle is drawn until onUIReset.
        refreshing = false;
        invalidate();
    }

    @Override public void onUIPositionChange(PtrFrameLayout frame, int offsetY, int headerHeight) {
        // Pull offsets are ignored while refreshing, so the arc does not shrink as the header
        // settles. headerHeight > 0 guards the division. Example: offset 45 with height 90 gives
        // 0.5, which draws a 180-degree arc.
        if (!refreshing && headerHeight > 0) {
            progress = Math.min(1f, (float) offsetY / headerHeight);
            invalidate();
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        // The oval is inset by the stroke width so the stroke, which is centred on the oval's
        // edge, is not clipped at the view's border.
        float inset = paint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        // Subtracting 90 starts the arc at twelve o'clock. While refreshing, the arc covers 300
        // degrees, and the 60-degree gap is what makes the rotation visible.
        canvas.drawArc(oval, startAngle - 90, progress * (refreshing ? 300 : 360), false, paint);
        if (refreshing) {
            // The arc advances 10 degrees per frame, and the modulo keeps startAngle between 0 and
            // 350.
            startAngle = (startAngle + 10) % 360;
            postInvalidateOnAnimation();
        }
    }
}
