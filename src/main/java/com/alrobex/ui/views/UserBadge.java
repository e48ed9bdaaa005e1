/*
 * A Badge that draws a gray rounded outline and uses the same gray for its count. For counts over
 * 99, it replaces the text set by Badge.setCount with the plain number.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.dating.justmen.R;

public class UserBadge extends Badge {

    public UserBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setColors(Context context, int size) {
        GradientDrawable drawable = new GradientDrawable();
        int color = ContextCompat.getColor(context, R.color.app_base_gray_dark);
        drawable.setStroke(2, color);
        // Integer division, so a size of 25 gives a radius of 12.
        drawable.setCornerRadius(size / 2);
        setBackground(drawable);
        setCountColor(color);
    }

    @Override
    public void setCount(int count) {
        super.setCount(count);
        if (count > 99) {
            setText(String.valueOf(count));
        }
    }
}
