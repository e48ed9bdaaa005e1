/*
 * Fades views in and out, using the view's enabled flag as the shown/hidden state, and animates a
 * TextView's text color between two packed ARGB values. Each fade method sets the flag before
 * animating, so a second call in the same direction does nothing until the opposite call has run.
 */
package com.alrobex.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

public final class AnimationUtils {

    /**
     * Runs only for a disabled view. Re-enabling it first marks it as shown at once, and it
     * becomes VISIBLE when the 150 ms alpha animation starts, so the fade up from the current
     * alpha can be seen.
     */
    public static void fadeInViewWithCheckEnabled(View view) {
        if (!view.isEnabled()) {
            view.setEnabled(true);
            view.animate()
                    .alpha(1f)
                    .setDuration(150)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            view.setVisibility(View.VISIBLE);
                        }
                    })
                    .start();
        }
    }

    /**
     * Works like the fade-in in reverse: only an enabled view is faded. GONE is applied in
     * onAnimationEnd, so the view stays laid out until its alpha reaches 0.
     */
    public static void fadeOutViewWithCheckEnabled(View view) {
        if (view.isEnabled()) {
            view.setEnabled(false);
            view.animate()
                    .alpha(0f)
                    .setDuration(150)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.GONE);
                        }
                    })
                    .start();
        }
    }

    /**
     * from and to are color ints, not resource ids; ArgbEvaluator interpolates each channel
     * separately, and each frame's value is applied as the text color.
     */
    public static void animateTextColor(TextView textView, int from, int to, long duration) {
        ValueAnimator.AnimatorUpdateListener listener =
                animator -> textView.setTextColor((int) animator.getAnimatedValue());
        animateWithUpdateListener(from, to, listener, duration);
    }

    private static void animateWithUpdateListener(int from, int to, ValueAnimator.AnimatorUpdateListener updateListener, long duration) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        colorAnimation.addUpdateListener(updateListener);
        colorAnimation.setDuration(duration);
        colorAnimation.start();
    }
}
