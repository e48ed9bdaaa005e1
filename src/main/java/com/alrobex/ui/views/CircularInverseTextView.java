/*
 * Draws a white circle above the centre of a text view, shown only where the view has already
 * painted, so text inside the circle turns white. updateScale sets the circle's size and redraws.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.alrobex.utils.UiUtils;

public class CircularInverseTextView extends AppCompatTextView {

    private Paint paint = new Paint();
    private float scale;
    private final float RADIUS;
    /**
     * The circle's centre sits this far above the view's centre: twice the radius plus 40dp, 160dp
     * in all.
     */
    private final float OFFSET;

    public CircularInverseTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int textColor = Color.WHITE;
        paint.setColor(textColor);
        RADIUS = UiUtils.convertDpToPx(60f);
        OFFSET = RADIUS * 2 + UiUtils.convertDpToPx(40f);
        // With SRC_IN the circle survives only where the layer already has pixels, so it recolours
        // the text under it instead of painting a disc. The software layer supplies that layer.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A scale of zero or less draws nothing; a scale of 0.5 gives a 30dp radius.
        if (scale > 0) {
            canvas.drawCircle(getWidth()/2f, getHeight()/2f - OFFSET, RADIUS * scale, paint);
        }
    }

    public void updateScale(float scale) {
        this.scale = scale;
        // invalidate, unlike postInvalidate, must be called on the UI thread.
        invalidate();
    }
}
