/*
 * ScrollView that takes over a touch gesture only when the gesture is mainly vertical, leaving
 * horizontal drags to its children. Travel on each axis is summed from ACTION_DOWN. Once either
 * axis passes the touch slop, the direction is fixed for the rest of that gesture.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class InterceptedScrollView extends ScrollView {
    private static final int DIRECTION_VERTICAL = 0;
    private static final int DIRECTION_HORIZONTAL = 1;
    private static final int DIRECTION_NO_VALUE = -1;

    private float mLastX;
    private float mLastY;
    private float mDistanceX;
    private float mDistanceY;
    private int mGestureDirection;
    private final int mTouchSlop;

    public InterceptedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDistanceX = mDistanceY = 0;
                mLastX = ev.getX();
                mLastY = ev.getY();
                mGestureDirection = DIRECTION_NO_VALUE;
                break;

            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Absolute steps are summed, so back-and-forth motion still adds to the distance.
                mDistanceX += Math.abs(curX - mLastX);
                mDistanceY += Math.abs(curY - mLastY);
                mLastX = curX;
                mLastY = curY;
                break;
        }

        // shouldIntercept runs only when the superclass would intercept, so the direction is fixed
        // on such a call. Example with a slop of 8: totals of dx 10 and dy 3 fix horizontal, and
        // nothing is intercepted until the next ACTION_DOWN.
        return super.onInterceptTouchEvent(ev) && shouldIntercept();
    }

    private boolean shouldIntercept() {
        if ((mDistanceY > mTouchSlop || mDistanceX > mTouchSlop) &&
            mGestureDirection == DIRECTION_NO_VALUE) {
            mGestureDirection = Math.abs(mDistanceY) > Math.abs(mDistanceX) ?
                DIRECTION_VERTICAL : DIRECTION_HORIZONTAL;
        }
        return mGestureDirection == DIRECTION_VERTICAL;
    }
}
