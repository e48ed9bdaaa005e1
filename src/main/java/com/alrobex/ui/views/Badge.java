/*
 * A pill-shaped counter label. It reads an optional background color from the layout, with a fixed
 * default, and draws it as a rounded rectangle whose corner radius is half its 24dp height. It
 * stays hidden until a positive count is set. Visibility depends on both the count and the enabled
 * state, so setCount and setEnabled each re-evaluate it.
 */
package com.alrobex.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.alrobex.dating.R;
import com.alrobex.utils.UiUtils;

public class Badge extends AppCompatTextView {

    /**
     * Fill color used when the background is first built; setCountBackgroundColor changes the
     * drawable but not this field.
     */
    private int mBadgeColor;
    /**
     * Last count set; kept so setEnabled can decide visibility without a new count.
     */
    private int mCount;

    public Badge(Context context) {
        this(context, null);
    }

    public Badge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Badge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Init the <code>attrs</code> of the widget.
     *
     * @param context The context of the callee.
     * @param attrs   The <code>AttributeSet</code> passed to the class from the layout.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Badge, 0, 0);
        try {
            // Falls back to a fixed red shade when the layout gives no color; the typed array is
            // recycled even if reading fails.
            mBadgeColor = a.getColor(R.styleable.Badge_backgroundColor, Color.parseColor("#FF625F"));
        } finally {
            a.recycle();
        }
        initView(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling hides the badge even with a count; re-enabling shows it only when the count is
        // positive.
        setVisibility(enabled && mCount > 0 ? VISIBLE : GONE);
    }

    /**
     * Set up the text view according to the parameters obtained in {@link #init}.
     *
     * @param context The context of the callee.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        final int height = UiUtils.convertDpToPx(24);
        setHeight(height);
        // A minimum width equal to the height makes a one-digit badge a circle; longer text
        // stretches it into a pill.
        setMinWidth(height);

        int padding = UiUtils.convertDpToPx(6);
        setPaddingRelative(padding, 0, padding, 0);

        setColors(context, height);

        // Starts hidden, so a badge with no count set never shows.
        setVisibility(GONE);
    }

    protected void setColors(Context context, final int height) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(mBadgeColor);
        background.setCornerRadius(height / 2.0f);
        setBackground(background);

        setCountColor(Color.WHITE);
    }

    @SuppressLint("SetTextI18n")
    public void setCount(final int count) {
        this.mCount = count;
        if (count > 0) {
            // Counts above 99 are capped as "99+". A positive count shows the badge only while
            // enabled, and zero or a negative count hides it.
            if (count > 99) {
                this.setText("99+");
            } else {
                setText(String.valueOf(count));
            }
            if (isEnabled()) {
                this.setVisibility(View.VISIBLE);
            }
        } else {
            this.setVisibility(View.GONE);
        }
    }

    public void setCountColor(@ColorInt int colorId) {
        setTextColor(colorId);
    }

    public void setCountBackgroundColor(@ColorInt int colorId) {
        // Assumes the background is still the GradientDrawable built in setColors; any other
        // background would fail this cast.
        GradientDrawable backgroundShape = (GradientDrawable) getBackground();
        backgroundShape.setColor(colorId);
    }

    public void setCountBackgroundStroke(int strokeWidth, @ColorInt int colorId) {
        GradientDrawable backgroundShape = (GradientDrawable) getBackground();
        backgroundShape.setStroke(strokeWidth, colorId);
    }
}
