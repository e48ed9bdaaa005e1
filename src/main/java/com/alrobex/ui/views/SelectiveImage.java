/*
 * A tappable interest tile that inflates its own layout, shows the rounded colored and selected
 * icons and the title for an Interest, and toggles a checked state on each click. A click fades
 * the selected icon and checker container in or out and resizes the title container by the
 * checker's height. It also blocks further clicks until that resize ends, then flips the state and
 * reports it to the listener. The icons are looked up from the interest's id through a fixed
 * switch. setInterest and setOnViewClickListener are expected to be called before the user taps.
 */
package com.alrobex.ui.views;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.listeners.AnimatorListener;
import com.alrobex.models.Interest;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.UiUtils;

public class SelectiveImage extends FrameLayout {

    /**
     * Called after every click with the new state. It must be set before the first click, since
     * the handler calls it without a null check.
     */
    private OnViewClickListener mOnViewClickListener;
    private ImageView mIconColored;
    /**
     * Its alpha is animated to 1 on check and to 0 on uncheck. The colored icon's alpha is never
     * touched.
     */
    private ImageView mIconSelected;
    private ViewGroup mCheckerContainer;
    private ViewGroup mTitleContainer;
    private TextView mTitle;
    private Interest mInterest;
    private boolean mIsChecked;
    /**
     * Measured heights, captured once after the first layout pass. They stay 0 until then, and the
     * click animation computes title heights from them.
     */
    private int mCheckerContainerHeight;
    private int mTitleContainerHeight;

    /**
     * Only this two-argument constructor is defined, so code cannot create the view with just a
     * Context.
     */
    public SelectiveImage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first, because the findViewById calls below look up children that
        // the inflated layout adds.
        initView(context);
        mIconColored = findViewById(R.id.image_icon_colored);
        mIconSelected = findViewById(R.id.image_icon_selected);
        mCheckerContainer = findViewById(R.id.image_checker_container);
        // post defers the read until the view has been laid out. Reading getHeight directly here
        // would return 0.
        mCheckerContainer.post(() -> mCheckerContainerHeight = mCheckerContainer.getHeight());
        mTitleContainer = findViewById(R.id.image_title_container);
        mTitleContainer.post(() -> mTitleContainerHeight = mTitleContainer.getHeight());
        mTitle = findViewById(R.id.image_title);
    }

    /**
     * Inflates the layout into this FrameLayout and installs the click handler that drives all
     * toggle animations.
     */
    private void initView(Context context) {
        inflate(context, R.layout.view_selective_image, this);
        // Shared by both branches of the click handler. Disabling the view ignores clicks while
        // the title container is resizing, which keeps mIsChecked in step with the visible state.
        AnimatorListener listener = new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setEnabled(true);
            }

        };
        setOnClickListener(view -> {
            if (!mIsChecked) {
                // ViewPropertyAnimator starts these alpha fades on its own at the next frame, even
                // without start().
                mIconSelected.animate().alpha(1f).setDuration(Constants.ANIMATION_DURATION);
                mCheckerContainer.animate().alpha(1f).setDuration(Constants.ANIMATION_DURATION);
                // No property is animated here. The animator just runs for the duration and passes
                // its 0-to-1 fraction to the update listener, which sets the height by hand.
                mTitleContainer.animate().setDuration(Constants.ANIMATION_DURATION).setUpdateListener(valueAnimator -> {
                    float value = (float) valueAnimator.getAnimatedValue();
                    // Shrinks from the full title height by the checker height. For example, with
                    // 120 and 40 px, value 0.5 gives 100 and the end value is 80.
                    mTitleContainer.getLayoutParams().height = (int) (mTitleContainerHeight - mCheckerContainerHeight * value);
                    mTitleContainer.requestLayout();
                }).setListener(listener).start();
            } else {
                mIconSelected.animate().alpha(0f).setDuration(Constants.ANIMATION_DURATION);
                mCheckerContainer.animate().alpha(0f).setDuration(Constants.ANIMATION_DURATION);
                // The current height is the starting point, rather than a stored value, so growth
                // begins from wherever the shrink left the container.
                int startHeight = mTitleContainer.getHeight();
                mTitleContainer.animate().setDuration(Constants.ANIMATION_DURATION).setUpdateListener(valueAnimator -> {
                    float value = (float) valueAnimator.getAnimatedValue();
                    // Grows back by the checker height. From 80 with a 40 px checker, the height
                    // reaches 120 at value 1.
                    mTitleContainer.getLayoutParams().height = (int) (startHeight + mCheckerContainerHeight * value);
                    mTitleContainer.requestLayout();
                }).setListener(listener).start();
            }
            // The flag flips as soon as the animations are scheduled, not when they end, so the
            // listener sees the new state at once.
            mIsChecked = !mIsChecked;
            mOnViewClickListener.onViewClick(mIsChecked);
        });
    }

    public Interest getInterest() {
        return mInterest;
    }

    /**
     * Requires a non-null interest. Its id selects the icon pair and its title fills the text
     * view, and both icons get 10 dp rounded corners.
     */
    public void setInterest(Interest interest) {
        mInterest = interest;
        int radius = UiUtils.convertDpToPx(10f);
        ImagesResIds resIds = getImagesResIds(mInterest.getId());
        ImageUtils.setRoundedImageByResourceId(resIds.iconColored, mIconColored, radius);
        ImageUtils.setRoundedImageByResourceId(resIds.iconSelected, mIconSelected, radius);
        mTitle.setText(mInterest.getTitle());
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mOnViewClickListener = listener;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * Maps an interest id to its numbered colored and selected drawable pair. The id must be
     * non-null, since a switch on a null String throws NullPointerException. An id that matches no
     * case returns both fields as 0.
     */
    private ImagesResIds getImagesResIds(String id) {
        ImagesResIds resIds = new ImagesResIds();
        switch (id) {
            case "aW50ZXJlc3Q6OTA1NDg0MQ==":
                resIds.iconColored = R.drawable.interest_colored_01;
                resIds.iconSelected = R.drawable.interest_selected_01;
                break;
            case "aW50ZXJlc3Q6OTEzMTI5Mg==":
                resIds.iconColored = R.drawable.interest_colored_02;
                resIds.iconSelected = R.drawable.interest_selected_02;
                break;
            case "aW50ZXJlc3Q6OTEzMTI5Mw==":
                resIds.iconColored = R.drawable.interest_colored_03;
                resIds.iconSelected = R.drawable.interest_selected_03;
                break;
            case "aW50ZXJlc3Q6OTEzMTI5NA==":
                resIds.iconColored = R.drawable.interest_colored_04;
                resIds.iconSelected = R.drawable.interest_selected_04;
                break;
            case "aW50ZXJlc3Q6OTA1NDg1MQ==":
                resIds.iconColored = R.drawable.interest_colored_05;
                resIds.iconSelected = R.drawable.interest_selected_05;
                break;
            case "aW50ZXJlc3Q6OTA1NDg1Mg==":
                resIds.iconColored = R.drawable.interest_colored_06;
                resIds.iconSelected = R.drawable.interest_selected_06;
                break;
            case "aW50ZXJlc3Q6OTA1NDg1Nw==":
                resIds.iconColored = R.drawable.interest_colored_07;
                resIds.iconSelected = R.drawable.interest_selected_07;
                break;
            case "aW50ZXJlc3Q6OTA1NDg1OA==":
                resIds.iconColored = R.drawable.interest_colored_08;
                resIds.iconSelected = R.drawable.interest_selected_08;
                break;
            case "aW50ZXJlc3Q6OTA1NDkxOQ==":
                resIds.iconColored = R.drawable.interest_colored_09;
                resIds.iconSelected = R.drawable.interest_selected_09;
                break;
            case "aW50ZXJlc3Q6OTA1NDg4MA==":
                resIds.iconColored = R.drawable.interest_colored_10;
                resIds.iconSelected = R.drawable.interest_selected_10;
                break;
            case "aW50ZXJlc3Q6OTA1NDg3Ng==":
                resIds.iconColored = R.drawable.interest_colored_11;
                resIds.iconSelected = R.drawable.interest_selected_11;
                break;
            case "aW50ZXJlc3Q6OTA1NDg5Mw==":
                resIds.iconColored = R.drawable.interest_colored_12;
                resIds.iconSelected = R.drawable.interest_selected_12;
                break;
            case "aW50ZXJlc3Q6OTA1NDkxNA==":
                resIds.iconColored = R.drawable.interest_colored_13;
                resIds.iconSelected = R.drawable.interest_selected_13;
                break;
            case "aW50ZXJlc3Q6OTEzMTI5NQ==":
                resIds.iconColored = R.drawable.interest_colored_14;
                resIds.iconSelected = R.drawable.interest_selected_14;
                break;
            case "aW50ZXJlc3Q6OTEzMTI5Ng==":
                resIds.iconColored = R.drawable.interest_colored_15;
                resIds.iconSelected = R.drawable.interest_selected_15;
                break;
            case "aW50ZXJlc3Q6OTA1NDkyMQ==":
                resIds.iconColored = R.drawable.interest_colored_16;
                resIds.iconSelected = R.drawable.interest_selected_16;
                break;
            case "aW50ZXJlc3Q6OTEzMTI5Nw==":
                resIds.iconColored = R.drawable.interest_colored_17;
                resIds.iconSelected = R.drawable.interest_selected_17;
                break;
            case "aW50ZXJlc3Q6OTA1NDkyNg==":
                resIds.iconColored = R.drawable.interest_colored_18;
                resIds.iconSelected = R.drawable.interest_selected_18;
                break;
            case "aW50ZXJlc3Q6OTA1NDkzMg==":
                resIds.iconColored = R.drawable.interest_colored_19;
                resIds.iconSelected = R.drawable.interest_selected_19;
                break;
            case "aW50ZXJlc3Q6OTA1NDk0MA==":
                resIds.iconColored = R.drawable.interest_colored_20;
                resIds.iconSelected = R.drawable.interest_selected_20;
                break;
            case "aW50ZXJlc3Q6OTA1NDk0NA==":
                resIds.iconColored = R.drawable.interest_colored_21;
                resIds.iconSelected = R.drawable.interest_selected_21;
                break;
            case "aW50ZXJlc3Q6OTEzMTI5OA==":
                resIds.iconColored = R.drawable.interest_colored_22;
                resIds.iconSelected = R.drawable.interest_selected_22;
                break;
            case "aW50ZXJlc3Q6OTEzMTI5OQ==":
                resIds.iconColored = R.drawable.interest_colored_23;
                resIds.iconSelected = R.drawable.interest_selected_23;
                break;
            case "aW50ZXJlc3Q6OTEzMTMwMA==":
                resIds.iconColored = R.drawable.interest_colored_24;
                resIds.iconSelected = R.drawable.interest_selected_24;
                break;
            case "aW50ZXJlc3Q6OTA1NDk2NQ==":
                resIds.iconColored = R.drawable.interest_colored_25;
                resIds.iconSelected = R.drawable.interest_selected_25;
                break;
            case "aW50ZXJlc3Q6OTA1NDk4Mw==":
                resIds.iconColored = R.drawable.interest_colored_26;
                resIds.iconSelected = R.drawable.interest_selected_26;
                break;
            case "aW50ZXJlc3Q6OTA1NDk5Mg==":
                resIds.iconColored = R.drawable.interest_colored_27;
                resIds.iconSelected = R.drawable.interest_selected_27;
                break;
            case "aW50ZXJlc3Q6OTA1NDk5Ng==":
                resIds.iconColored = R.drawable.interest_colored_28;
                resIds.iconSelected = R.drawable.interest_selected_28;
                break;
            case "aW50ZXJlc3Q6OTEzMTMwMQ==":
                resIds.iconColored = R.drawable.interest_colored_29;
                resIds.iconSelected = R.drawable.interest_selected_29;
                break;
            case "aW50ZXJlc3Q6OTA1NDk5Nw==":
                resIds.iconColored = R.drawable.interest_colored_30;
                resIds.iconSelected = R.drawable.interest_selected_30;
                break;
        }
        return resIds;
    }

    /**
     * Receives the checked state after each click toggles it.
     */
    public interface OnViewClickListener {
        void onViewClick(boolean isChecked);
    }

    /**
     * Holder for the two drawable resource ids returned by getImagesResIds.
     */
    private static class ImagesResIds {
        int iconColored;
        int iconSelected;
    }

}
