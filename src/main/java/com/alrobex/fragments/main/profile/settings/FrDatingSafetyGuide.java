/*
 * Shows the safety guide: an intro paragraph that expands beyond three lines, and four sections
 * that can be collapsed and expanded. Creating the screen turns off the preference that asks for
 * the guide to be shown, and it advances the footer banner of the main activity. Each section is
 * first laid out at full size and its height recorded, then it is collapsed to zero. Tapping its
 * title animates between zero and that height. Every expansion adds the section to a list that
 * goes to analytics on back press. A shared flag blocks taps on all titles while an animation
 * runs.
 */
package com.alrobex.fragments.main.profile.settings;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.dating.justmen.R;
import com.alrobex.App;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Constants.SafetyGuidePropertyValue;
import com.alrobex.fragments.FrBase;
import com.alrobex.listeners.AnimatorListener;
import com.alrobex.ui.views.ExpandableButton;
import com.alrobex.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

public class FrDatingSafetyGuide extends FrBase {

    private NestedScrollView mNestedScrollView;
    /**
     * Set and cleared by the animator listener. While it is true, every section title ignores
     * clicks, so only one section animates at a time.
     */
    private boolean mIsAnimationInProgress;
    /**
     * Gets one entry per expansion, so a section opened twice appears twice.
     */
    private List<SafetyGuidePropertyValue> mSafetyGuidePropertyValues = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs each time the fragment is created.
        App.getAppComponent().getDefaultPreferences().setShowSafetyGuide(false);

        ((AcMain) getActivity()).getNavigation().getFooterBanner().showNextBanner();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_dating_safety_guide);

        mNestedScrollView = view.findViewById(R.id.scroll_view);
        initTopicContainer(view);

        return view;
    }

    @Override
    public void onBackPressed() {
        // onBackPressed is the only place where the list is sent to analytics.
        AnalyticsUtils.sendSafetyGuideView(mSafetyGuidePropertyValues);
    }

    private void initTopicContainer(View view) {
        ViewGroup container = view.findViewById(R.id.topic_container);
        // The posted block runs after the container's layout pass, so getHeight returns the real
        // height. That height is kept as the minimum height before the container switches to wrap
        // content, so the container does not shrink while the sections collapse.
        container.post(() -> {
            container.setMinimumHeight(container.getHeight());
            container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            initSection(view, R.id.section_creating_profile, R.id.section_interior_creating_profile);
            initSection(view, R.id.section_connecting_people, R.id.section_interior_connecting_people);
            initSection(view, R.id.section_meeting_people, R.id.section_interior_meeting_people);
            initSection(view, R.id.section_identifying_scammers, R.id.section_interior_identifying_scammers);

            // hideProgress posts again, which queues the hiding after the section measurements
            // posted just before.
            hideProgress(view);
        });

        TextView topicContent = view.findViewById(R.id.safety_guide_topic_description_1);
        // The intro starts limited to three lines.
        topicContent.setMaxLines(3);

        ExpandableButton expandableButton = view.findViewById(R.id.expandable_button_topic);
        // Integer.MAX_VALUE removes the line limit when the button is expanded.
        expandableButton.setOnViewClickListener(isExpanded -> topicContent.setMaxLines(isExpanded ? Integer.MAX_VALUE : 3));
    }

    private void initSection(View view, @IdRes int sectionTitleViewId, @IdRes int sectionInteriorViewId) {
        ViewGroup sectionInterior = view.findViewById(sectionInteriorViewId);
        // The section is made visible so that it is laid out and has a real height to measure.
        sectionInterior.setVisibility(View.VISIBLE);

        // Measure the full height once laid out, then collapse the section
        sectionInterior.post(() -> {
            int sectionHeight = 0;
            SafetyGuidePropertyValue propertyValue = null;

            // Maps the interior ID to its analytics value. Every listed case reads the same
            // height, and an ID that is not listed leaves the height at 0 and the value null.
            switch (sectionInteriorViewId) {
                case R.id.section_interior_creating_profile:
                    sectionHeight = sectionInterior.getHeight();
                    propertyValue = SafetyGuidePropertyValue.CREATING_PROFILE;
                    break;
                case R.id.section_interior_connecting_people:
                    sectionHeight = sectionInterior.getHeight();
                    propertyValue = SafetyGuidePropertyValue.CONNECTING_PEOPLE;
                    break;
                case R.id.section_interior_meeting_people:
                    sectionHeight = sectionInterior.getHeight();
                    propertyValue = SafetyGuidePropertyValue.MEETING_PEOPLE;
                    break;
                case R.id.section_interior_identifying_scammers:
                    sectionHeight = sectionInterior.getHeight();
                    propertyValue = SafetyGuidePropertyValue.IDENTIFYING_SCAMMERS;
                    break;
            }

            // A height of 0 collapses the section, and requestLayout applies the new height.
            sectionInterior.getLayoutParams().height = 0;
            sectionInterior.requestLayout();

            // The lambda below can capture only effectively final locals, hence these copies.
            int finalSectionHeight = sectionHeight;
            SafetyGuidePropertyValue finalPropertyValue = propertyValue;

            // The title's tag holds whether the section is expanded
            TextView sectionTitle = view.findViewById(sectionTitleViewId);
            sectionTitle.setTag(false);
            sectionTitle.setOnClickListener(v -> {
                if (!mIsAnimationInProgress) {
                    // The tag is flipped before the animation starts, because
                    // startSectionInteriorAnimation reads it to choose the direction.
                    if ((boolean) sectionTitle.getTag()) {
                        sectionTitle.setTag(false);
                        sectionTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_safety_section_expand), null);

                        startSectionInteriorAnimation(sectionInterior, sectionTitle, finalSectionHeight);
                    } else {
                        sectionTitle.setTag(true);
                        sectionTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_safety_section_collapse), null);

                        startSectionInteriorAnimation(sectionInterior, sectionTitle, finalSectionHeight);
                        // Only expansions are recorded.
                        mSafetyGuidePropertyValues.add(finalPropertyValue);
                    }
                }
            });
        });
    }

    /**
     * animate() with no property changes only drives a 300 ms fraction from 0 to 1, and the update
     * listener turns that fraction into a height. Expanding uses the fraction as it is, and
     * collapsing uses 1 minus it. Example: for a 400 px section at a fraction of 0.25, the height
     * is 100 px while expanding and 300 px while collapsing.
     */
    private void startSectionInteriorAnimation(ViewGroup sectionInterior, TextView sectionTitle, int sectionHeight) {
        boolean isExpanded = (boolean) sectionTitle.getTag();

        sectionInterior
            .animate()
            .setDuration(300)
            .setUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                if (!isExpanded) {
                    value = 1 - value;
                }

                sectionInterior.getLayoutParams().height = (int) (sectionHeight * value);
                sectionInterior.requestLayout();

                if (isExpanded) {
                    // While expanding, the scroll keeps the section title at the top of the view.
                    mNestedScrollView.scrollTo(0, (int) sectionTitle.getY());
                }
            })
            .setListener(new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mIsAnimationInProgress = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mIsAnimationInProgress = false;
                }
            })
            .start();
    }

    /**
     * Posting defers the hiding until after the work already queued.
     */
    private void hideProgress(View view) {
        ViewGroup progressBarContainer = view.findViewById(R.id.progress_bar_container);

        progressBarContainer.post(() -> progressBarContainer.setVisibility(View.GONE));
    }
}
