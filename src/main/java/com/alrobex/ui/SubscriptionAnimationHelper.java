/*
 * Plays a timed celebration sequence over a container found under the given parent. A full-screen
 * panel slides down, and then the title springs in while a crown plays frame by frame. Next a
 * circle shrinks to its normal size, and finally the description slides and fades in. Confetti
 * streams from above the top edge throughout. Later stages are started from the end callbacks of
 * earlier ones, so startAnimation is the only entry point. The caller's listener runs on a fixed
 * 4-second timer and is not tied to any stage ending.
 */
package com.alrobex.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.dating.justmen.R;
import com.alrobex.ui.views.CircularInverseTextView;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * Bound to the views found at construction, so every call replays the sequence on that same set of
 * views.
 */
public class SubscriptionAnimationHelper {

    /**
     * Resized and moved fully above the screen by startAnimation, then slid down. It is hidden
     * once its slide finishes, and circleContainer is shown at that same moment.
     */
    private View guillotine;
    private View circleContainer;
    private View view;
    /**
     * Starts scaled up by startAnimation and animates back to scale 1. Its X scale is copied into
     * congratsTitle on every frame.
     */
    private View circleView;
    private TextView congratsSubTitle;
    private KonfettiView confettiView;
    private CircularInverseTextView congratsTitle;
    private ImageView crownView;
    /**
     * Holds the last crown image and fades to full opacity once crownView's frames have run.
     */
    private ImageView crownFilledView;


    /**
     * Every view is looked up once under R.id.subscription_congrats inside parent. The layout must
     * contain each id used here, because later methods use these fields directly.
     */
    public SubscriptionAnimationHelper(View parent) {
        view = parent.findViewById(R.id.subscription_congrats);
        confettiView = view.findViewById(R.id.congrats_confetti);
        circleView = view.findViewById(R.id.congrats_circle);
        congratsTitle = view.findViewById(R.id.congrats_title);
        congratsSubTitle = view.findViewById(R.id.congrats_description);
        circleContainer = view.findViewById(R.id.circle_container);
        guillotine = view.findViewById(R.id.guillotine);
        crownView = view.findViewById(R.id.crown);
        crownFilledView = view.findViewById(R.id.crown_filled);
    }

    /**
     * Only swaps the description text. Call it before startAnimation so the text is in place when
     * the description fades in at the end of the sequence.
     */
    public void setTrialMode() {
        congratsSubTitle.setText(R.string.animation_trial_description);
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
                .setTimeToLive(1000L)
                .addShapes(Shape.RECT)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, confettiView.getWidth() + 50f, -50f, -50f)
                .streamFor(30, 2000L);
    }

    /**
     * Slides the panel from its offset above the screen to translation 0 in 500 ms. Its end
     * callback is the branch point that starts both the title spring and the crown frames
     * together.
     */
    private void startGuillotineAnimation() {
        guillotine.animate()
                .setDuration(500L)
                .translationY(0)
                .setListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        guillotine.setVisibility(View.INVISIBLE);
                        circleContainer.setVisibility(View.VISIBLE);
                        startTitleAnimation();
                        startCrownAnimation();
                    }
                }).start();
    }

    /**
     * Shrinks the circle from the large scale set in startAnimation back to 1 over 800 ms. It
     * passes circleView's current X scale to congratsTitle on each frame so the two stay in step.
     * The description animation starts only when this finishes.
     */
    private void startCircleAnimation() {
        circleView.animate()
                .setDuration(800L)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setUpdateListener(animation -> congratsTitle.updateScale(circleView.getScaleX()))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startSubTitleAnimation();
                    }
                })
                .start();
    }

    /**
     * Builds a frame animation of 34 images at 33 ms each, so one run lasts about 34 × 33 = 1122
     * ms.
     */
    private void startCrownAnimation() {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_01), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_02), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_03), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_04), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_05), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_06), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_07), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_08), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_09), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_10), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_11), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_12), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_13), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_14), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_15), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_16), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_17), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_18), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_19), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_20), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_21), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_22), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_23), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_24), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_25), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_26), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_27), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_28), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_29), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_30), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_31), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_32), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_33), 33);
        animationDrawable.addFrame(ContextCompat.getDrawable(crownView.getContext(), R.drawable.animation_crown_34), 33);
        // One-shot stops on the last frame instead of looping back to the first.
        animationDrawable.setOneShot(true);

        crownView.setImageDrawable(animationDrawable);
        animationDrawable.start();
        crownFilledView.setImageResource(R.drawable.animation_crown_35);
        // The fade waits frame count × 33 ms (1122 ms here), matching the frame animation's
        // length, then takes 200 ms. The delay reads getNumberOfFrames, so adding or removing
        // frames keeps the two aligned.
        crownFilledView.animate().setStartDelay(33 * animationDrawable.getNumberOfFrames()).setDuration(200L).alpha(1.0f).start();
    }

    /**
     * Springs the title's X and Y scale toward 1.0, starting from whatever scale it has now. A
     * damping ratio of 0.3 is below 1, so the title overshoots and bounces before settling.
     */
    private void startTitleAnimation() {
        SpringForce springForce = new SpringForce();
        springForce.setFinalPosition(1.0f);
        springForce.setStiffness(400.0f);
        springForce.setDampingRatio(0.3f);

        SpringAnimation springAnimationX = new SpringAnimation(congratsTitle, DynamicAnimation.SCALE_X);
        springAnimationX.setSpring(springForce);
        // Only the X spring has an end listener, so the circle starts once the X scale settles;
        // the Y spring is not waited on. The canceled flag is ignored, so a cancelled X spring
        // also starts the circle.
        springAnimationX.addEndListener((animation, canceled, value, velocity) -> startCircleAnimation());

        SpringAnimation springAnimationY = new SpringAnimation(congratsTitle, DynamicAnimation.SCALE_Y);
        springAnimationY.setSpring(springForce);

        springAnimationX.start();
        springAnimationY.start();
    }

    private void startSubTitleAnimation() {
        // After a 400 ms delay, slides the description back to translation 0 and fades it to full
        // opacity over 400 ms, starting from whatever offset and alpha it had before.
        congratsSubTitle.animate().setStartDelay(400L).setDuration(400L).translationY(0).alpha(1.0f).start();
    }

    /**
     * Shows the root and schedules the listener. It then sizes and launches the guillotine,
     * pre-scales the circle and title, and starts the confetti, all in this call.
     */
    public void startAnimation(@NonNull OnAnimationEndListener listener) {
        view.setVisibility(View.VISIBLE);
        // The timer is separate from the animation chain, so the listener fires at 4 s even if the
        // chain is still running.
        view.postDelayed(listener::onAnimationEnd, 4000L);

        DisplayMetrics metrics = view.getResources().getDisplayMetrics();

        // Height plus width becomes the panel height, and the panel is moved up by that same
        // amount. For example, 1080 × 1920 gives 3000 px, so the panel starts fully above the
        // screen and slides down 3000 px. FrameLayout.LayoutParams is used, so the guillotine is
        // expected to sit in a FrameLayout.
        final float maxSize = metrics.heightPixels + metrics.widthPixels;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(metrics.widthPixels, (int) maxSize);

        guillotine.setLayoutParams(layoutParams);
        guillotine.setTranslationY(-maxSize);

        startGuillotineAnimation();

        // Float division keeps the fractional part (e.g. 1920 / 700 * 2 is about 5.49). Before
        // layout the height is zero, so the circle is left at its normal scale.
        int circleHeight = circleView.getHeight();
        float scale = circleHeight > 0 ? (float) metrics.heightPixels / circleHeight * 2 : 1.0f;

        circleView.setScaleX(scale);
        circleView.setScaleY(scale);

        // The title gets the circle's starting scale before either animates, matching what the
        // circle's update listener will feed it from its first frame.
        congratsTitle.updateScale(scale);

        startConfettiAnimation();
    }

    /**
     * Only hides the root. Running animations and the callback posted by startAnimation are not
     * cancelled, so onAnimationEnd can still fire after this.
     */
    public void hideScreenAnimation() {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Invoked 4 s after each startAnimation call, via the view's postDelayed.
     */
    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }
}
