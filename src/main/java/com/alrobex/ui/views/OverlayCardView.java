package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

/**
 * OverlayCardView will set a dark opacity on top of the right part of the card view, starting at 28/41 of its width
 */
public class OverlayCardView extends CardView {
    private Paint opacity = new Paint();

    public OverlayCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        opacity.setColor(ContextCompat.getColor(context, android.R.color.black));
        opacity.setAlpha(25);
        // SRC_ATOP paints only over pixels already drawn, so the band follows the card's rounded
        // shape.
        opacity.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // The xfermode needs a software layer to blend against the card's own pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = canvas.getWidth();
        // E.g. width 410 gives startX 280, so the band covers the last 130 px.
        float startX = width * 28 / 41;
        canvas.drawRect(startX, 0, width, canvas.getHeight(), opacity);
    }
}
