/*
 * A ViewPager that takes the height of its tallest child and handles touches only when there is a
 * page to move to.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapViewPager extends ViewPager {

    private int heightMeasureSpecInternal;
    /**
     * Kept across measure passes and only ever raised, so the pager keeps its largest height even
     * after its children get shorter.
     */
    private int height = 0;

    public WrapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMaxHeight(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpecInternal);
    }

    private void setMaxHeight(int widthMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Measuring each child with an unspecified height at the pager's width gives its
            // natural height.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childMeasuredHeight = view.getMeasuredHeight();
            if (childMeasuredHeight > height) {
                height = childMeasuredHeight;
            }
        }
        // The height is forced with EXACTLY, so the base measure uses it regardless of the spec
        // the parent passed.
        heightMeasureSpecInternal = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With a single page neither direction can scroll, so touches are not intercepted and go
        // to the children or the parent.
        return (canScrollHorizontally(1) || canScrollHorizontally(-1)) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (canScrollHorizontally(1) || canScrollHorizontally(-1)) && super.onTouchEvent(event);
    }
}
