/*
 * Fills an orange shape across the view whose bottom edge is a diagonal cut, drawn on a software
 * layer.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dating.justmen.R;

public class Guillotine extends View {
    private Path path;
    private Paint paint;

    public Guillotine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        path = new Path();
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.app_base_orange));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reset so each draw builds a single copy of the outline.
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(0, 0);
        path.lineTo(0, canvas.getHeight());
        // The right edge stops width pixels above the bottom, giving a 45-degree cut; for a
        // 100×300 view the points are (0,0), (0,300), (100,200) and (100,0).
        path.lineTo(canvas.getWidth(), canvas.getHeight() - canvas.getWidth());
        path.lineTo(canvas.getWidth(), 0);
        path.lineTo(0, 0);
        path.close();

        canvas.drawPath(path, paint);
    }
}
