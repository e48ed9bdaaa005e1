/*
 * Keeps one integer height in the current unit, drawn as ticks that move past a centre mark and
 * changed by dragging or by setCurrentValue. Each value set from centimetres goes through
 * fromCentimetres and clamp, so it stays within 140 to 220 cm or the matching whole inches.
 * getCentimetres turns the value back for the listener. onDraw and onTouchEvent both read mValue
 * and mTickSpacing, so one tick on screen always stands for one unit.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alrobex.constants.Constants;
import com.alrobex.utils.UiUtils;

/**
 * Horizontal height scale dragged sideways under a fixed centre mark, in centimetres (metric) or
 * inches (imperial). Each change reports the height as an id in whole centimetres and as the text
 * to show: "180" in metric, 5' 11" in imperial.
 */
public class Ruler extends View {

    public interface OnValueChangeListener {
        void onValueChange(String centimetres, String displayValue);
    }

    /**
     * Bounds and default are in centimetres. In imperial they become 56 to 86 inches, the whole
     * inches inside 140 cm (55.1 in) and 220 cm (86.6 in).
     */
    private static final int MIN_CENTIMETRES = 140;
    private static final int MAX_CENTIMETRES = 220;
    private static final int DEFAULT_CENTIMETRES = 175;
    private static final float CENTIMETRES_PER_INCH = 2.54f;

    /**
     * One unit of value, a centimetre or an inch, takes 8 dp of screen and of drag.
     */
    private final int mTickSpacing = UiUtils.convertDpToPx(8);
    private final int mShortTick = UiUtils.convertDpToPx(12);
    private final int mLongTick = UiUtils.convertDpToPx(24);
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Constants.MeasuresSystem mSystem = Constants.MeasuresSystem.METRIC;
    /** Current value in the unit of the system: centimetres or inches. */
    private int mValue = DEFAULT_CENTIMETRES;
    private OnValueChangeListener mOnValueChangeListener;
    private float mLastTouchX;
    private float mDragRemainder;

    public Ruler(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTickPaint.setColor(Color.parseColor("#9e9e9e"));
        mTickPaint.setStrokeWidth(UiUtils.convertDpToPx(1));
        mMarkPaint.setColor(Color.parseColor("#1e88e5"));
        mMarkPaint.setStrokeWidth(UiUtils.convertDpToPx(3));
        mLabelPaint.setColor(Color.parseColor("#424242"));
        mLabelPaint.setTextSize(UiUtils.convertDpToPx(12));
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Switches the unit, keeping the height; the listener is not called.
     */
    public void setSystem(Constants.MeasuresSystem system) {
        if (system != mSystem) {
            // Centimetres are taken before mSystem changes, since getCentimetres reads the old
            // unit. For example, 175 cm becomes round(68.9) = 69 inches, shown as 5' 9", and
            // converting back gives round(175.26) = 175.
            int centimetres = getCentimetres();
            mSystem = system;
            mValue = clamp(fromCentimetres(centimetres));
            invalidate();
        }
    }

    public Constants.MeasuresSystem getCurrentMeasuresSystem() {
        return mSystem;
    }

    /**
     * @param centimetres height in whole centimetres; the listener is called with it
     */
    public void setCurrentValue(String centimetres) {
        // A text that is not a whole number throws NumberFormatException. Values outside the range
        // are clamped, so "250" ends up as 220 cm.
        mValue = clamp(fromCentimetres(Integer.parseInt(centimetres)));
        invalidate();
        notifyValueChange();
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        mOnValueChangeListener = onValueChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(UiUtils.convertDpToPx(64), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        int bottom = getHeight();
        // Only the ticks that fit in half the width, plus one on each side, are drawn. With a 320
        // px width and 16 px spacing, a value of 175 draws 164 to 186.
        int first = Math.max(getMinValue(), mValue - (int) (centerX / mTickSpacing) - 1);
        int last = Math.min(getMaxValue(), mValue + (int) (centerX / mTickSpacing) + 1);
        // A long tick with a label falls every 10 cm or every 12 inches; in imperial, 60 inches is
        // labelled 5'.
        int labelStep = mSystem == Constants.MeasuresSystem.METRIC ? 10 : 12;
        for (int value = first; value <= last; value++) {
            float x = centerX + (value - mValue) * mTickSpacing;
            boolean isLong = value % labelStep == 0;
            canvas.drawLine(x, bottom, x, bottom - (isLong ? mLongTick : mShortTick), mTickPaint);
            if (isLong) {
                String label = mSystem == Constants.MeasuresSystem.METRIC
                        ? String.valueOf(value) : (value / 12) + "'";
                // The label's baseline sits one descent above the long tick, so descenders do not
                // overlap it.
                canvas.drawText(label, x, bottom - mLongTick - mLabelPaint.descent(), mLabelPaint);
            }
        }
        // Drawn after the ticks so the mark lies on top.
        canvas.drawLine(centerX, 0, centerX, bottom, mMarkPaint);
    }

    /**
     * Dragging moves the scale under the mark, one unit per tick spacing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag until the finger lifts or the
                // gesture is cancelled.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastTouchX = event.getX();
                mDragRemainder = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving left adds to the value. Movement smaller than a tick is carried over, so
                // with 16 px spacing two 10 px moves give one step with 4 px left. The int cast
                // truncates toward zero, so leftward and rightward drags behave alike.
                mDragRemainder += mLastTouchX - event.getX();
                mLastTouchX = event.getX();
                int steps = (int) (mDragRemainder / mTickSpacing);
                if (steps != 0) {
                    mDragRemainder -= steps * mTickSpacing;
                    int value = clamp(mValue + steps);
                    // At a bound, clamp returns the same value, so nothing is redrawn or reported,
                    // while the remainder is still used up.
                    if (value != mValue) {
                        mValue = value;
                        invalidate();
                        notifyValueChange();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void notifyValueChange() {
        if (mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(String.valueOf(getCentimetres()), getDisplayValue());
        }
    }

    private String getDisplayValue() {
        if (mSystem == Constants.MeasuresSystem.METRIC) {
            return String.valueOf(mValue);
        }
        // For example, 71 inches shows as 5' 11".
        return (mValue / 12) + "' " + (mValue % 12) + "\"";
    }

    private int getCentimetres() {
        // Inches are rounded to the nearest centimetre, so 69 inches reports 175.
        return mSystem == Constants.MeasuresSystem.METRIC ? mValue : Math.round(mValue * CENTIMETRES_PER_INCH);
    }

    private int fromCentimetres(int centimetres) {
        return mSystem == Constants.MeasuresSystem.METRIC ? centimetres : Math.round(centimetres / CENTIMETRES_PER_INCH);
    }

    /**
     * ceil and floor keep the imperial bounds inside the centimetre range.
     */
    private int getMinValue() {
        return (int) Math.ceil(fromCentimetresExact(MIN_CENTIMETRES));
    }

    private int getMaxValue() {
        return (int) Math.floor(fromCentimetresExact(MAX_CENTIMETRES));
    }

    private float fromCentimetresExact(int centimetres) {
        return mSystem == Constants.MeasuresSystem.METRIC ? centimetres : centimetres / CENTIMETRES_PER_INCH;
    }

    private int clamp(int value) {
        return Math.max(getMinValue(), Math.min(getMaxValue(), value));
    }
}
