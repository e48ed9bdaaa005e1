/*
 * Shows an image with a boost-count overlay. The parent image view paints the picture first.
 * onDraw then darkens a band at the bottom and centres a large count, or a no-boosts message, with
 * a small singular or plural label under it. setBoosts stores the count and schedules a redraw.
 * All positions are derived from the view width, so the view is treated as square.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dating.justmen.R;
import com.alrobex.utils.UiUtils;

public class BoostsPhoto extends AppCompatImageView {
    private Rect bounds = new Rect();
    private Paint boostsCount;
    private Paint boostsLeftLabel;
    /**
     * Half-transparent black paint. SRC_ATOP keeps the tint only where the image has already left
     * pixels, so transparent parts of the picture stay clear.
     */
    private Paint opacity = new Paint();
    private int mBoosts;

    private final String noBoosts;
    private final String boostsLeftSingle;
    private final String boostsLeftPlural;

    public BoostsPhoto(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        opacity.setColor(ContextCompat.getColor(context, android.R.color.black));
        opacity.setAlpha(128);
        opacity.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // A software layer gives the view its own bitmap, which the SRC_ATOP tint is composited
        // against.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        int textColor = ContextCompat.getColor(context, android.R.color.white);

        boostsCount = new Paint();
        boostsCount.setColor(textColor);
        boostsCount.setTextSize(UiUtils.convertSpToPx(24f));
        boostsCount.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_bold));
        boostsCount.setAntiAlias(true);

        boostsLeftLabel = new Paint();
        boostsLeftLabel.setColor(textColor);
        boostsLeftLabel.setTextSize(UiUtils.convertSpToPx(12f));
        boostsLeftLabel.setTypeface(ResourcesCompat.getFont(context, R.font.noto_sans_regular));
        boostsLeftLabel.setAntiAlias(true);

        noBoosts = context.getString(R.string.boosts_photo_no);
        boostsLeftSingle = context.getString(R.string.boosts_photo_boosts_left_single);
        boostsLeftPlural = context.getString(R.string.boosts_photo_boosts_left_plural);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = canvas.getWidth();
        // Height is taken from the width, so the geometry assumes a square view; with width 260
        // the darkened band runs from y=180 (9/13 of the width) down to 260.
        float height = width;
        canvas.drawRect(0, 9*width/13, width, height, opacity);

        // Zero and negative counts both show the no-boosts text instead of a number.
        String text = mBoosts > 0? String.valueOf(mBoosts) : noBoosts;
        boostsCount.getTextBounds(text, 0, text.length(), bounds);
        float x = width / 2f;
        // The two half-height terms cancel, so the count's baseline sits at 11/13 of the width
        // (220 for width 260).
        canvas.drawText(text, x - bounds.width() / (mBoosts == 1? 1f : 2f), 11*width/13 + bounds.height() / 2f - bounds.height() /2f, boostsCount);

        // Only a count of exactly 1 takes the singular label; zero and negative counts use the
        // plural one.
        text = mBoosts == 1? boostsLeftSingle: boostsLeftPlural;
        boostsLeftLabel.getTextBounds(text, 0, text.length(), bounds);
        // The label is centred on the same x and placed one and a half label heights below the
        // count's baseline.
        canvas.drawText(text, x - bounds.width() /2f, 11*width/13 + 1.5f * bounds.height(), boostsLeftLabel);

    }

    /**
     * postInvalidate allows this to be called from any thread; the new count appears on the next
     * draw.
     */
    public void setBoosts(int boosts) {
        mBoosts = boosts;
        postInvalidate();
    }
}
