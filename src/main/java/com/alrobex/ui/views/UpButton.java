/*
 * A floating button that slides in from the right edge once the attached scroll view passes 400dp
 * and slides back out when scrolled above that; clicking it scrolls the view to the top. Showing
 * and hiding are done by translating the button by its own width, not by changing its visibility.
 * Scroll events are ignored while an animation is running or while scrolling is paused. The
 * end-of-animation listener then hides the button if the scroll position has reached zero in the
 * meantime.
 */
package com.alrobex.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.NestedScrollView;

import com.dating.justmen.R;
import com.alrobex.utils.UiUtils;

public class UpButton extends AppCompatImageButton {

    private static final int ANIMATION_DURATION = 300;

    private NestedScrollView mNestedScrollView;
    private boolean mIsUpButtonShowing;
    private boolean mIsDuringAnimation;
    private boolean mIsScrollPaused;
    private int mScrollY;

    public UpButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.ic_up_button_56dp);
        setClickListener();
        hideViewOnFirstStart();
        setAnimationListener();
    }

    private void setClickListener() {
        setOnClickListener(view -> {
            if (mNestedScrollView != null) {
                mNestedScrollView.scrollTo(0, 0);
            }
        });
    }

    private void hideViewOnFirstStart() {
        // Posting waits until the width is measured, and a duration of 0 moves the button
        // off-screen instantly.
        post(() -> animate().translationX(getWidth()).setDuration(0));
    }

    private void setAnimationListener() {
        animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mIsDuringAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsDuringAnimation = false;
                // Scroll events during the show animation were ignored, so a return to the very
                // top, such as one from a click, is caught here. A position that is merely below
                // the offset is not.
                if (mIsUpButtonShowing && mScrollY == 0) {
                    hide();
                }
                super.onAnimationEnd(animation);
            }
        });
    }

    public void setNestedScrollView(NestedScrollView nestedScrollView) {
        mNestedScrollView = nestedScrollView;
        // This replaces any scroll listener already set on that view.
        mNestedScrollView.setOnScrollChangeListener(getScrollChangeListener());
    }

    private NestedScrollView.OnScrollChangeListener getScrollChangeListener() {
        return new NestedScrollView.OnScrollChangeListener() {
            private final int mTopOffset = UiUtils.convertDpToPx(400);

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                mScrollY = scrollY;
                if (!mIsDuringAnimation && !mIsScrollPaused) {
                    // At exactly the 400dp offset neither branch runs, so the current state is
                    // kept.
                    if (scrollY > mTopOffset && !mIsUpButtonShowing) {
                        show();
                    } else if (scrollY < mTopOffset && mIsUpButtonShowing) {
                        hide();
                    }
                }
            }
        };
    }

    private void show() {
        animate().translationX(0).setDuration(ANIMATION_DURATION);
        mIsUpButtonShowing = true;
    }

    private void hide() {
        animate().translationX(getWidth()).setDuration(ANIMATION_DURATION);
        mIsUpButtonShowing = false;
    }

    public void pauseScroll() {
        // While paused, scroll changes still update the stored position but never show or hide the
        // button.
        mIsScrollPaused = true;
    }

    public void playScroll() {
        mIsScrollPaused = false;
    }
}
