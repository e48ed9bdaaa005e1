package com.alrobex.listeners;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks, so a caller overrides only the ones it needs.
 */
public abstract class AnimationListener implements Animation.AnimationListener {

    /**
     * Each callback here does nothing, so a subclass may override any subset.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
