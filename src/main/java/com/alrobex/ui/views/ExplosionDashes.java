/*
 * A view that draws a one-shot burst of 24 short dashes around its centre, which fade as they move
 * outward. startExplosion turns drawing on. Each onDraw pass draws one frame, shrinks the shared
 * offset and schedules the next pass. Once the offset reaches zero, the view stops drawing and
 * resets for the next burst.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dating.justmen.R;
import com.alrobex.utils.UiUtils;

public class ExplosionDashes extends View {
    private Paint paint = new Paint();
    private Matrix matrix = new Matrix();
    private final float DASH_LENGTH;
    private final float OFFSET_MAX;
    private float offset;
    private float[] points;
    private boolean isExplosionEnabled;

    public ExplosionDashes(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(ContextCompat.getColor(context, R.color.app_base_green_new));

        DASH_LENGTH = UiUtils.convertDpToPx(8);
        offset = OFFSET_MAX = UiUtils.convertDpToPx(24);

        paint.setStrokeWidth(UiUtils.convertDpToPx(3));

        points = new float[4];

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isExplosionEnabled) {
            points[0] = offset;
            points[1] = canvas.getHeight() / 2;
            points[2] = offset + DASH_LENGTH;
            points[3] = points[1];

            // Opacity scales with the remaining offset: 255 at full offset, 128 at half (127.5
            // rounded), and 0 at zero, so the last frame is invisible.
            paint.setAlpha(Math.round(offset * 255f / OFFSET_MAX));

            for (int i = 0; i < 24; i++) {
                // setRotate replaces the matrix each time, but mapPoints rotates the points in
                // place. Each dash therefore turns 15 degrees past the previous one, and the 24
                // dashes close a full circle.
                matrix.setRotate(15, canvas.getWidth() / 2, canvas.getHeight() / 2);

                matrix.mapPoints(points);

                canvas.drawLines(points, paint);
            }

            if (offset > 0) {
                // Clamping at zero ensures a final frame at offset zero, which then leads to the
                // reset branch.
                offset -= 10;

                if (offset < 0) {
                    offset = 0;
                }

                postInvalidate();
            }
            else {
                //End of the explosion animation
                isExplosionEnabled = false;
                //Reset offset
                offset = OFFSET_MAX;
            }
        }
    }

    public void startExplosion() {
        isExplosionEnabled = true;

        this.invalidate();
    }

}
