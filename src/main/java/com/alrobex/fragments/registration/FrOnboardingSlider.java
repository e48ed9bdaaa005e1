/*
 * Shows the onboarding pages in a pager that can be frozen, and runs each page's animation when a
 * swipe settles. A page-change listener, built in onCreate before any views exist, shows the
 * indicator and Next on normal pages and the footer button on the last page. The same listener
 * compares the start and end pages to scale or start page animations. The footer button, the
 * optional skip link and an overscroll on the last page all lead to the next registration step.
 */
package com.alrobex.fragments.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dating.justmen.R;
import com.alrobex.adapters.registration.AdOnboardingSlider;
import com.alrobex.fragments.registration.pages.FrOnboardingAnimation;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.views.CustomCircleIndicator;
import com.alrobex.ui.views.FrozenViewPager;
import com.alrobex.utils.UiUtils;

public class FrOnboardingSlider extends FrRegistrationBase {
    private PresenterBase mPresenter;
    private AdOnboardingSlider mAdapter;
    private FrozenViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private CustomCircleIndicator mCircleIndicator;
    private TextView mNext;
    private boolean mIsSlidingStarted;
    private Button mFooterButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
        mAdapter = new AdOnboardingSlider(getChildFragmentManager());
        // The listener reads the indicator, Next and footer views only inside its callbacks, and
        // those fields are assigned later in onViewCreated.
        initOnPageChangeListener();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_onboarding_slider);
        // Top padding equal to the status bar height keeps the content below it.
        view.setPaddingRelative(0, UiUtils.getStatusBarHeight(getActivity()), 0, 0);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The indicator is attached to the pager, so initViewPager must run before
        // initCircleIndicator. Skip reads mFooterButton only on click, so it can be set up first.
        initSkip(view);
        initViewPager(view);
        initCircleIndicator(view);
        initNext(view);
        initFooterButton(view);
    }

    private void initOnPageChangeListener() {
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            // Holds the page where the gesture began, the last selected page, and whether this
            // gesture reached the settling state.
            private int mStartPosition;
            private int mPosition;
            private boolean mHasSettling;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                // On the last page the footer button replaces the indicator and Next.
                if (mPosition == mAdapter.getCount() - 1) {
                    mCircleIndicator.setVisibility(View.GONE);
                    mNext.setVisibility(View.GONE);
                    mFooterButton.setVisibility(View.VISIBLE);
                } else {
                    mCircleIndicator.setVisibility(View.VISIBLE);
                    mNext.setVisibility(View.VISIBLE);
                    mFooterButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_SETTLING:
                        mHasSettling = true;
                        mStartPosition = mPosition;
                        mIsSlidingStarted = true;
                        // Freezing stops new swipes until the pager is idle again.
                        mViewPager.setFrozen(true);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        mStartPosition = mPosition;
                        mIsSlidingStarted = true;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // A forward move, such as 1 to 2, scales the old page down and starts the
                        // new one. A backward move, such as 2 to 1, scales the current page up and
                        // resets the page after it to 0. No move with no settling means a drag at
                        // the end.
                        if (mStartPosition < mPosition) {
                            ((FrOnboardingAnimation) mAdapter.getPreviousFragment(mViewPager)).setAnimationScaleDown();
                            ((FrOnboardingAnimation) mAdapter.getCurrentFragment(mViewPager)).startAnimation();
                        } else if (mStartPosition > mPosition) {
                            ((FrOnboardingAnimation) mAdapter.getCurrentFragment(mViewPager)).setAnimationScaleUp();
                            ((FrOnboardingAnimation) mAdapter.getNextFragment(mViewPager)).setAnimationProgress(0f);
                        } else if (!mHasSettling && mPosition == mAdapter.getCount() - 1) {
                            // Swiping past the last page finishes the onboarding
                            mFooterButton.performClick();
                        }
                        // Resets the gesture state and unfreezes the pager for the next swipe.
                        mIsSlidingStarted = false;
                        mHasSettling = false;
                        mViewPager.setFrozen(false);
                        break;
                }
            }
        };
    }

    private void initSkip(View view) {
        // The skip link appears only when the presenter allows it, and it does exactly what the
        // footer button does.
        if (mPresenter.isShowOnboardingSkip()) {
            TextView skip = view.findViewById(R.id.skip);
            skip.setOnClickListener(v -> mFooterButton.performClick());
            skip.setVisibility(View.VISIBLE);
        }
    }

    private void initViewPager(View view) {
        mViewPager = view.findViewById(R.id.view_pager);
        mViewPager.setFrozen(false);
        // A limit of count − 1 keeps every page fragment alive, for example 3 for 4 pages, so the
        // previous and next fragments exist for the animation calls.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount() - 1);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        // Posting waits until the pager has added the first page, then shows that page's animation
        // fully played.
        mViewPager.post(() -> ((FrOnboardingAnimation) mAdapter.getCurrentFragment(mViewPager)).setAnimationProgress(1f));
    }

    private void initCircleIndicator(View view) {
        mCircleIndicator = view.findViewById(R.id.slider_indicator);
        mCircleIndicator.setViewPager(mViewPager);
    }

    private void initNext(View view) {
        mNext = view.findViewById(R.id.next);
        mNext.setOnClickListener(v -> {
            // Taps are ignored while a slide is in progress, and there is no next page to go to
            // from the last page.
            if (!mIsSlidingStarted) {
                int currentPage = mViewPager.getCurrentItem();
                if (currentPage != mAdapter.getCount() - 1) {
                    mViewPager.setCurrentItem(currentPage + 1, true);
                }
            }
        });
    }

    private void initFooterButton(View view) {
        mFooterButton = view.findViewById(R.id.footer_button);
        // The footer button ends onboarding and advances registration.
        mFooterButton.setOnClickListener(v -> nextRegistrationStepByStep());
    }
}
