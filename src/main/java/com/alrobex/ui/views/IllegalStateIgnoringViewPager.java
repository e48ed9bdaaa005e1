/*
 * ViewPager that recovers from an IllegalStateException in measuring, touch handling or scrolling.
 * It asks its adapter to notify a data-set change and then repeats the same superclass call once.
 * A NullPointerException during layout is discarded instead. An exception thrown by a retry is not
 * caught and reaches the caller.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class IllegalStateIgnoringViewPager extends ViewPager {

    public IllegalStateIgnoringViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IllegalStateException e) {
            final PagerAdapter adapter = getAdapter();

            if (adapter != null) {
                // Notifying the adapter makes the pager re-read the adapter's state before the
                // retry; with no adapter, the call is simply repeated.
                adapter.notifyDataSetChanged();
            }
            // The retry sits outside any try block, so each call gets at most one recovery
            // attempt.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalStateException e) {
            final PagerAdapter adapter = getAdapter();

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalStateException e) {
            final PagerAdapter adapter = getAdapter();

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void computeScroll() {
        try {
            super.computeScroll();
        } catch (IllegalStateException e) {
            final PagerAdapter adapter = getAdapter();

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            super.computeScroll();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            // A NullPointerException ends layout for this pass with whatever the superclass had
            // done by then.
            super.onLayout(changed, l, t, r, b);
        } catch (NullPointerException ignored) {
        }
    }
}
