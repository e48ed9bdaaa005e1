/*
 * Plays the completion animation on a view that must contain the congrats_* children looked up in
 * the constructor. startAnimation shows the view and then starts two spring chains at once. The
 * circle's bouncy scale sets off confetti and the dash explosion the first time it passes its
 * peak, and the check icon widens once the circle settles. The title's scale spring slides and
 * fades in the subtitle after its own peak. The caller's listener is posted after a fixed delay,
 * independent of when these chains actually finish.
 */
package com.alrobex.ui;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.dating.justmen.R;
import com.alrobex.ui.views.ExplosionDashes;
import com.alrobex.utils.UiUtils;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class CompleteRegistrationAnimationHelper {

    private KonfettiView confettiView;
    private View circleView;
    private View checkIcon;
    private TextView congratsTitle;
    private TextView congratsSubTitle;
    private ExplosionDashes explosionDashes;
    private final View view;

    public CompleteRegistrationAnimationHelper(View view) {
        this.view = view;
        confettiView = view.findViewById(R.id.congrats_confetti);
        circleView = view.findViewById(R.id.congrats_circle);
        checkIcon = view.findViewById(R.id.congrats_check_icon);
        congratsTitle = view.findViewById(R.id.congrats_title);
        congratsSubTitle = view.findViewById(R.id.congrats_description);
        explosionDashes = view.findViewById(R.id.congrats_explosion_dashes);
    }

    private void startConfettiAnimation() {
        confettiView.build()
                .addColors(
                        Color.parseColor("#eb4a35"),
                        Color.parseColor("#c43724"),
                        Color.parseColor("#e97e04"),
                        Color.parseColor("#d75300"),
                        Color.parseColor("#ffcf00"),
                        Color.parseColor("#ffa900"),
                        Color.parseColor("#f0dfb2"),
                        Color.parseColor("#d5c392"),
                        Color.parseColor("#33485f"),
                        Color.parseColor("#2b2b2b"),
                        Color.parseColor("#9e54b8"),
                        Color.parseColor("#366f82"),
                        Color.parseColor("#2c96de"),
                        Color.parseColor("#00ce6d"),
                        Color.parseColor("#00bd9c"),
                        Color.parseColor("#ecf0f1"),
                        Color.parseColor("#bdc3c7"),
                        Color.parseColor("#306040"),
                        Color.parseColor("#7659c8"),
                        Color.parseColor("#5f4533"),
                        Color.parseColor("#f36f78"),
                        Color.parseColor("#a2c82b"),
                        Color.parseColor("#f878c4"),
                        Color.parseColor("#7b2f28"),
                        Color.parseColor("#a48670"),
                        Color.parseColor("#b8c8f3"),
                        Color.parseColor("#99aad7"),
                        Color.parseColor("#5063a3"),
                        Color.parseColor("#99aad7"),
                        Color.parseColor("#00b05d"),
                        Color.parseColor("#dd5256")
                )
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(1_000L)
                .addShapes(Shape.RECT)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, confettiView.getWidth() + 50f, -50f, -50f)
                .streamFor(30, 2_000L);
    }

    /**
     * Stiffness 600 with damping 0.5 is underdamped, so the scale overshoots 1.0 and oscillates
     * before settling. The Y animation shares the same SpringForce, but only the X animation
     * carries listeners.
     */
    private void startCircleAnimation() {
        SpringForce scaleXSpringForce = new SpringForce();
        scaleXSpringForce.setFinalPosition(1.0f);
        scaleXSpringForce.setStiffness(600.0f);
        scaleXSpringForce.setDampingRatio(0.5f);
        SpringAnimation scaleXAnimation = new SpringAnimation(circleView, DynamicAnimation.SCALE_X);
        scaleXAnimation.setSpring(scaleXSpringForce);
        scaleXAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {

            // highest scale seen so far; a drop below it marks the spring's first peak
            private Float value;
            private boolean explosionEnabled = true;

            @Override
            public void onAnimationUpdate(
                    DynamicAnimation animation,
                    float value,
                    float velocity
            ) {
                // Scale values that keep rising just update the maximum; the first value below it
                // fires the explosion once, guarded by the flag. For example, 0.4, 0.9, 1.2 then
                // 1.15 triggers at 1.15.
                if (this.value == null || this.value <= value) {
                    this.value = value;
                } else {
                    if (explosionEnabled) {
                        explosionEnabled = false;
                        startExplosion();
                        explosionDashes.startExplosion();
                    }
                }
            }
        });
        // Fires on cancellation too, since the canceled flag is ignored.
        scaleXAnimation.addEndListener((animation, canceled, value, velocity) -> startCheckIconAnimation());
        SpringAnimation scaleYAnimation = new SpringAnimation(circleView, DynamicAnimation.SCALE_Y);
        scaleYAnimation.setSpring(scaleXSpringForce);
        scaleXAnimation.start();
        scaleYAnimation.start();
    }

    /**
     * The animator targets no properties and serves only as a 500 ms frame ticker. The first tick
     * records the start time and the layout params, which requires a FrameLayout parent; later
     * ticks set width to elapsed/duration times 72 dp, e.g. 250 ms gives half of 72 dp.
     */
    private void startCheckIconAnimation() {
        checkIcon.animate()
                .setDuration(500L)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    private Long start;
                    private FrameLayout.LayoutParams params;
                    private float width = UiUtils.convertDpToPx(72f);

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (start == null) {
                            start = System.currentTimeMillis();
                            params = (FrameLayout.LayoutParams) checkIcon.getLayoutParams();
                        } else {
                            float fraction = (System.currentTimeMillis() - start) / (float) animation.getDuration();
                            params.width = Math.round(fraction * width);
                            checkIcon.setLayoutParams(params);
                        }
                    }
                }).start();
    }

    private void startExplosion() {
        startConfettiAnimation();
    }

    /**
     * Stiffness 400 and damping 0.3 make the title bounce harder and longer than the circle.
     */
    private void startTitleAnimation() {

        SpringForce scaleXSpringForce = new SpringForce();
        scaleXSpringForce.setFinalPosition(1.0f);
        scaleXSpringForce.setStiffness(400.0f);
        scaleXSpringForce.setDampingRatio(0.3f);

        SpringAnimation scaleXAnimation = new SpringAnimation(congratsTitle, DynamicAnimation.SCALE_X);
        scaleXAnimation.setSpring(scaleXSpringForce);
        scaleXAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {

            // highest scale seen so far; a drop below it marks the spring's peak
            private Float value;

            @Override
            public void onAnimationUpdate(
                    DynamicAnimation animation,
                    float value,
                    float velocity
            ) {
                // There is no one-shot flag here, so startSubTitleAnimation runs on every later
                // frame below the peak; each call retargets the same translationY and alpha.
                if (this.value == null || this.value <= value) {
                    this.value = value;
                } else {
                    startSubTitleAnimation();
                }
            }
        });

        SpringAnimation scaleYAnimation = new SpringAnimation(congratsTitle, DynamicAnimation.SCALE_Y);
        scaleYAnimation.setSpring(scaleXSpringForce);
        scaleXAnimation.start();
        scaleYAnimation.start();
    }

    /**
     * Moves the subtitle to translationY 0 and alpha 1 over 400 ms; the starting offset and
     * transparency must already be set on the view.
     */
    private void startSubTitleAnimation() {
        congratsSubTitle.animate()
                .setDuration(400L)
                .translationY(0f)
                .alpha(1f)
                .start();
    }

    /**
     * The view is made visible before anything animates. The listener is posted 4 seconds out on
     * confettiView's handler whatever the animations are doing, and the circle and title chains
     * start together.
     */
    public void startAnimation(@NonNull OnAnimationEndListener listener) {
        view.setVisibility(View.VISIBLE);

        confettiView.postDelayed(listener::onAnimationEnd, 4_000);

        startCircleAnimation();
        startTitleAnimation();
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }
}
