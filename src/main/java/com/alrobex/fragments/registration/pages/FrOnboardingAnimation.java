/*
 * Shows one onboarding page as a Lottie animation with a header and a description, all read from
 * an OnboardingPage passed in the fragment arguments. getInstance puts the page into a Bundle,
 * onCreate reads it back, and onViewCreated binds the animation view and both texts from it. The
 * public methods that start, scrub and scale the animation all use mAnimationView, so they may
 * only be called after onViewCreated has run.
 */
package com.alrobex.fragments.registration.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.dating.justmen.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.OnboardingPage;

public class FrOnboardingAnimation extends FrBase {
    /**
     * Duration in milliseconds of the scale-up and scale-down animations.
     */
    private static final long ANIMATION_DURATION = 100;
    private LottieAnimationView mAnimationView;
    private OnboardingPage mOnboardingPage;

    public static Fragment getInstance(OnboardingPage page) {
        Bundle args = new Bundle();
        args.putSerializable("onboarding_page", page);
        Fragment fragment = new FrOnboardingAnimation();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one used in getInstance; a fragment created without getInstance
        // has no arguments, and this line then throws a NullPointerException.
        mOnboardingPage = (OnboardingPage) getArguments().getSerializable("onboarding_page");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, R.layout.fr_page_onboarding_animation);
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initAnimation(root);
        initHeader(root);
        initDescription(root);
    }

    private void initAnimation(View root) {
        mAnimationView = (LottieAnimationView) root.findViewById(R.id.animation_view);
        mAnimationView.useHardwareAcceleration(true);

        mAnimationView.setAnimation(mOnboardingPage.resRawId);
        mAnimationView.setImageAssetsFolder(mOnboardingPage.imageAssetsFolder);
        // Pages flagged reverseOn play backwards, and setAnimationProgress mirrors its input to
        // match.
        if (mOnboardingPage.reverseOn) mAnimationView.reverseAnimationSpeed();
    }

    private void initHeader(View root) {
        TextView headerView = root.findViewById(R.id.animation_header);
        headerView.setText(mOnboardingPage.resHeaderId);
    }

    private void initDescription(View root) {
        TextView descriptionView = root.findViewById(R.id.animation_description);
        descriptionView.setText(mOnboardingPage.resDescriptionId);
    }

    public void startAnimation() {
        // A call while the animation is already running is ignored, so repeated calls do not
        // restart it.
        if (!mAnimationView.isAnimating())
            mAnimationView.playAnimation();
    }

    public void setAnimationProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        float value = progress;
        // For reversed pages the progress is mirrored, so 0.25 becomes 0.75 and 1 becomes 0; abs
        // only changes values outside the 0..1 range.
        if (mOnboardingPage.reverseOn) value = Math.abs(1f - progress);
        mAnimationView.setProgress(value);
    }

    public void setAnimationScaleUp() {
        // Returns the view to full size over 100 ms; both axes go through the view's single
        // property animator.
        mAnimationView.animate().scaleX(1).setDuration(ANIMATION_DURATION).start();
        mAnimationView.animate().scaleY(1).setDuration(ANIMATION_DURATION).start();
    }

    public void setAnimationScaleDown() {
        // Shrinks the view to 90 percent on both axes over 100 ms.
        mAnimationView.animate().scaleX(0.9f).setDuration(ANIMATION_DURATION).start();
        mAnimationView.animate().scaleY(0.9f).setDuration(ANIMATION_DURATION).start();
    }
}
