/*
 * Plays a two-part deletion animation inside an inflated, vertical, centred layout. startAnimation
 * starts both parts at once, and neither waits for the other. In the first part, the heart
 * container snaps to zero scale and springs back with a bounce; then the whole heart is hidden and
 * two half images tilt away from each other. In the second part, a header and two descriptions
 * fade in at staggered delays. The only shared state is the end listener, which is called 1500 ms
 * after the last description finishes.
 */
package com.alrobex.ui.views;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.dating.justmen.R;
import com.alrobex.listeners.AnimatorListener;

public class AnimationDeletion extends LinearLayout {

    /**
     * Read twice: when description2's fade ends, and again when the delayed callback runs. It may
     * be null, and then nothing is called.
     */
    OnAnimationEndListener mOnAnimationEndListener;

    public AnimationDeletion(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        // Inflating into this view attaches the layout's children, so every later findViewById
        // call depends on this running first.
        View.inflate(context, R.layout.view_animation_deletion, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Text timing is fixed by its delays: header 800 ms, description1 1100 ms, description2 1400
     * ms, each lasting 300 ms. So description2 ends near 1700 ms and the listener fires near 3200
     * ms.
     */
    public void startAnimation() {
        startHeartAnimation();
        startTextAnimation();
    }


    public void setListener(OnAnimationEndListener onAnimationEndListener) {
        mOnAnimationEndListener = onAnimationEndListener;
    }

    private void startHeartAnimation() {

        final ViewGroup container = findViewById(R.id.heart_container);

        //region SCALING
        // SCALE DOWN
        SpringForce preScalingSpring = new SpringForce();
        // The very stiff, non-bouncy spring collapses the heart almost instantly, which makes the
        // bouncy regrowth below read as a pop.
        preScalingSpring.setFinalPosition(0f);
        preScalingSpring.setStiffness(10000);
        preScalingSpring.setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY);

        // X and Y are separate animations that share one SpringForce, and each one chains to its
        // own scale-up when it ends.
        final SpringAnimation preScaleXAnim = new SpringAnimation(container, SpringAnimation.SCALE_X);
        preScaleXAnim.setSpring(preScalingSpring);

        final SpringAnimation preScaleYAnim = new SpringAnimation(container, SpringAnimation.SCALE_Y);
        preScaleYAnim.setSpring(preScalingSpring);

        //SCALE UP

        SpringForce fullScalingSpring = new SpringForce();
        fullScalingSpring.setFinalPosition(1f);
        fullScalingSpring.setStiffness(SpringForce.STIFFNESS_LOW);
        // A damping ratio of 0.35 is well under 1, so the scale overshoots 1 and oscillates before
        // settling.
        fullScalingSpring.setDampingRatio(0.35f);

        final SpringAnimation scaleXAnim = new SpringAnimation(container, SpringAnimation.SCALE_X);
        scaleXAnim.setSpring(fullScalingSpring);
        final SpringAnimation scaleYAnim = new SpringAnimation(container, SpringAnimation.SCALE_Y);
        scaleYAnim.setSpring(fullScalingSpring);

        // The canceled flag is ignored, so the scale-up starts even if the scale-down was
        // cancelled.
        preScaleXAnim.addEndListener((animation, canceled, value, velocity) -> scaleXAnim.start());
        preScaleXAnim.start();

        preScaleYAnim.addEndListener((animation, canceled, value, velocity) -> scaleYAnim.start());
        preScaleYAnim.start();

        //endregion


        scaleYAnim.addEndListener((animation, canceled, value, velocity) -> {

            //Heart disappearing
            ImageView fullHeart = findViewById(R.id.heart_full);
            // Runs only when the Y scale-up settles, and the whole heart is swapped for the two
            // halves at that moment.
            fullHeart.setVisibility(INVISIBLE);

            //Heart parts rotation
            int duration = 400;
            // The left half pivots at 85% of its width and at its bottom edge, turning 10 degrees
            // counter-clockwise. The right half pivots at 16% and turns 10 degrees clockwise, so
            // the tops move apart.
            RotateAnimation rotateAnimationLeft = new RotateAnimation(0, -10, Animation.RELATIVE_TO_SELF, 0.85f, Animation.RELATIVE_TO_SELF, 1f);
            rotateAnimationLeft.setDuration(duration);
            // Fill-after keeps each half at its final angle once the 400 ms run ends, instead of
            // snapping back upright.
            rotateAnimationLeft.setFillAfter(true);
            rotateAnimationLeft.start();

            RotateAnimation rotateAnimationRight = new RotateAnimation(0, 10, Animation.RELATIVE_TO_SELF, 0.16f, Animation.RELATIVE_TO_SELF, 1f);
            rotateAnimationRight.setDuration(duration);
            rotateAnimationRight.setFillAfter(true);
            rotateAnimationRight.start();

            ImageView leftHeart = findViewById(R.id.heart_left);
            leftHeart.setVisibility(View.VISIBLE);
            leftHeart.setAnimation(rotateAnimationLeft);

            ImageView rightHeart = findViewById(R.id.heart_right);
            rightHeart.setVisibility(View.VISIBLE);
            rightHeart.setAnimation(rotateAnimationRight);
        });
    }

    private void startTextAnimation() {
        final TextView header = findViewById(R.id.header);
        // Only alpha changes for the header, and its visibility is never touched.
        header.animate()
                .alpha(1)
                .setStartDelay(800)
                .setDuration(300)
                .start();

        final TextView description1 = findViewById(R.id.description1);
        // translationY(0) slides the view back to its laid-out position from whatever offset it
        // starts with.
        description1.animate()
                .translationY(0)
                .alpha(1)
                .setStartDelay(1100)
                .setDuration(300)
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Made visible only when the 1100 ms delay has passed, so the view does
                        // not show during the wait.
                        description1.setVisibility(View.VISIBLE);
                    }
                })
                .start();

        final TextView description2 = findViewById(R.id.description2);
        description2.animate()
                .translationY(0)
                .alpha(1)
                .setStartDelay(1400)
                .setDuration(300)
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        description2.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is read again when the posted action runs, so a listener
                        // cleared within the 1500 ms is skipped; with no listener set, nothing is
                        // posted.
                        if (mOnAnimationEndListener != null) {
                            AnimationDeletion.this.postDelayed(() -> {
                                if (mOnAnimationEndListener != null) {
                                    mOnAnimationEndListener.onAnimationEnd();
                                }
                            }, 1500);
                        }
                    }
                })
                .start();
    }

    /**
     * Called through postDelayed, so it runs on the view's UI thread.
     */
    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }
}
