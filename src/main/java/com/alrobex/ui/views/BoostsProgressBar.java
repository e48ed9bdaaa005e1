/*
 * Draws a ring of ten segments where the first N are orange and the rest gray, and animates a
 * change of N one segment at a time. setBoosts records the target and a signed step count. Each
 * onDraw consumes one step, repainting part of the current segment in orange and gray and
 * requesting another frame until mOldBoostsValue reaches the target. initBoosts sets both counts
 * at once so the ring starts without a transition. Pie wedges are drawn first and their centre is
 * then cleared, leaving only the ring.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dating.justmen.R;

public class BoostsProgressBar extends View {

    /**
     * SPACE plus SECTOR is 36 degrees, so ten steps fill the circle; the first segment starts at
     * -90 + SPACE/2, centring the gap at the top.
     */
    private static final float SPACE = 2.6857398F;
    private static final float SECTOR = 33.31426F;
    /**
     * Number of onDraw calls needed to fill or empty one segment.
     */
    private static final int ANIMATION_STEPS = 48;

    /**
     * The count currently drawn as fully settled; it moves toward mNewBoostsValue by one after
     * every ANIMATION_STEPS draws.
     */
    private int mOldBoostsValue = 0;
    private int mNewBoostsValue = 0;

    /**
     * Remaining animation steps: positive while growing, negative while shrinking, zero when idle.
     */
    private int mAnimationIterations;
    private RectF mOuterOval;
    private RectF mInnerOval;
    private Paint mOrangePaint = new Paint();
    private Paint mGrayPaint;
    private Paint mClearPaint;

    public BoostsProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int color = ContextCompat.getColor(context, R.color.app_base_orange);
        mOrangePaint.setColor(color);
        mOrangePaint.setAntiAlias(true);

        mGrayPaint = new Paint();
        mGrayPaint.setColor(ContextCompat.getColor(context, R.color.app_base_gray_light));
        mGrayPaint.setAntiAlias(true);

        mClearPaint = new Paint();
        mClearPaint.setAntiAlias(true);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mOuterOval = new RectF();
        mInnerOval = new RectF();

        // The software layer gives the view its own bitmap, so the CLEAR cut removes only this
        // view's wedge pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float halfWidth = canvas.getWidth() / 2f;
        // The inner oval's radius is 7/8 of half the width, which leaves a ring 1/16 of the width
        // thick; for width 160 the inner oval spans 10 to 150.
        float barWidth = 7 * halfWidth / 8f;
        boolean done = true;
        // Left and top of the outer oval stay at 0 while right and bottom take the full width, so
        // the ring assumes a square view.
        mOuterOval.right = mOuterOval.bottom = canvas.getWidth();
        mInnerOval.left = mInnerOval.top = halfWidth - barWidth;
        mInnerOval.right = mInnerOval.bottom = halfWidth + barWidth;
        for (int i = 0; i < 10; i++) {
            float angle = -88.65713f + i * 36.0f;
            // Segments below both the old and the new count are always orange.
            if (i < Math.min(mNewBoostsValue, mOldBoostsValue)) {
                canvas.drawArc(mOuterOval, angle, SECTOR, true, mOrangePaint);
            } else {
                // Segments between the two counts are in transition; done makes sure only the
                // first of them is animated in each frame.
                if (i < Math.min(mNewBoostsValue, mOldBoostsValue) + Math.abs(mNewBoostsValue - mOldBoostsValue)) {
                    if (mAnimationIterations != 0 && done) {
                        int grayLength;
                        int orangeLength;
                        if (mAnimationIterations > 0) {
                            // Example growing from 2 to 3 boosts, starting at 48: the first draw
                            // leaves 47, giving 47 parts gray and 1 orange. At 0 the segment is
                            // all orange and mOldBoostsValue becomes 3. From 96, the modulo
                            // restarts the fill on the next segment once the first completes.
                            mAnimationIterations--;
                            grayLength =(mAnimationIterations % ANIMATION_STEPS);
                            orangeLength = ANIMATION_STEPS - grayLength;
                            if (grayLength == 0) mOldBoostsValue++;
                        } else {
                            // Shrinking mirrors this. From -48 the first draw leaves -47, giving
                            // 47 parts orange and 1 gray, and at 0 mOldBoostsValue drops by one.
                            mAnimationIterations++;
                            orangeLength = (-mAnimationIterations % ANIMATION_STEPS);
                            grayLength = ANIMATION_STEPS - orangeLength;
                            if (orangeLength == 0) mOldBoostsValue--;
                        }
                        float orangeRadius = orangeLength * SECTOR / ANIMATION_STEPS;
                        float grayRadius = grayLength * SECTOR / ANIMATION_STEPS;
                        canvas.drawArc(mOuterOval, (float) (angle), orangeRadius, true, mOrangePaint);
                        if (grayLength > 0) {
                            canvas.drawArc(mOuterOval, (float) (angle) + orangeRadius, grayRadius, true, mGrayPaint);
                        }
                        // Any later transition segments in this frame are drawn plain gray.
                        done = false;
                    } else {
                        canvas.drawArc(mOuterOval, angle, SECTOR, true, mGrayPaint);
                    }
                } else {
                    canvas.drawArc(mOuterOval, angle, SECTOR, true, mGrayPaint);
                }
            }

            // cut out the center so only a ring of segments remains
            canvas.drawArc(mInnerOval, angle - 1.0f, SECTOR + 2f, true, mClearPaint);
        }
        // Another frame is requested only when a step was taken, so the loop stops on the first
        // draw that finds no steps left.
        if (!done) {
            invalidate();
        }
    }

    public void setBoosts(int boosts) {
        mNewBoostsValue = boosts;
        // The step count is taken from the settled count. For example, going from 2 to 5 gives 144
        // steps. A call in mid-animation restarts the current segment's partial fill.
        mAnimationIterations = (mNewBoostsValue - mOldBoostsValue) * ANIMATION_STEPS;

        postInvalidate();
    }

    /**
     * Sets both counts equal so later draws show them with no transition. It neither touches
     * mAnimationIterations nor requests a redraw.
     */
    public void initBoosts(int boosts) {
        mNewBoostsValue = boosts;
        mOldBoostsValue = boosts;
    }
}
