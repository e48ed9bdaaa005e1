package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page changes glide over a fixed, longer time than ViewPager's own.
 */
public class SmoothScrollViewPager extends ViewPager {

    /**
     * Milliseconds.
     */
    private static final int SCROLL_DURATION = 600;

    public SmoothScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewPager offers no setter for its scroller, so its own one is replaced.
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // The duration ViewPager asks for is ignored, so every page change, whether
                    // from a swipe or from code, takes the same time.
                    super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // If the field cannot be found or set, creating the pager fails at once instead of
            // quietly keeping the default speed.
            throw new IllegalStateException(e);
        }
    }
}
