/*
 * ViewPager whose swiping can be switched off with setFrozen; while frozen it neither intercepts
 * nor consumes touch events.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class FrozenViewPager extends ViewPager {
    /**
     * Defaults to false, so swiping stays off until setFrozen(false) is called.
     */
    private boolean mIsTouchEnable;

    public FrozenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mIsTouchEnable && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mIsTouchEnable && super.onInterceptTouchEvent(event);
    }

    public void setFrozen(boolean isFrozen) {
        mIsTouchEnable = !isFrozen;
    }
}
