/*
 * Shows a titled field whose value is picked either from a collapsible list or from a sliding
 * ruler, as chosen by the CheckerHeader given to setCheckerHeader. In list mode, tapping an item
 * checks it, then after a short delay hides the list, shows the item's text beside a mark and
 * animates the list's parent down to the height of that text. Tapping the header or the value
 * reopens the list. In ruler mode the list stays hidden, and each ruler change builds a new
 * current item and rewrites the value text. A metric/imperial toggle sits beside the ruler. The
 * click handlers share mIsChecked, mCurrentCheckerItem and mStartTimeAnimation.
 */
package com.alrobex.ui.views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.registration.AdCollapsibleChecker;
import com.alrobex.constants.Constants;
import com.alrobex.listeners.AnimatorListener;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.CheckerHeader;
import com.alrobex.models.CheckerItem;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.DividerItemDecoration;
import com.alrobex.utils.SystemUtils;
import com.alrobex.utils.UiUtils;

import java.util.List;

public class CollapsibleChecker extends RelativeLayout {
    /**
     * Called when a header tap in list mode reopens a field that already has a value.
     */
    public interface OnHeaderClickListener {
        void onHeaderClick();
    }

    /**
     * Called each time a value is chosen: on a list item tap, or on every ruler value change.
     */
    public interface OnItemClickListener {
        void onItemClick();
    }

    private DraggableRecyclerView mRecyclerView;
    private TextView mHeader;
    private TextView mValue;
    private View mInnerForeground;
    private ImageView mMark;

    /**
     * Length in ms of the height animation and of the value's fade-in; the fade-in also waits this
     * long before it starts.
     */
    private static final long ANIMATION_DURATION = 300l;
    /**
     * Delay in ms between checking a list item and collapsing the list, so the new check mark can
     * be seen first.
     */
    private static final long ANIMATION_COLLAPSING_DELAY = 300l;

    private AdCollapsibleChecker mAdapter;

    private CheckerHeader mCheckerHeader;
    /**
     * The chosen item; it is non-null once any value has been picked, which is what isChecked
     * reports. In ruler mode it is rebuilt on each change.
     */
    CheckerItem mCurrentCheckerItem;
    Ruler mRuler;
    private TextView mRulerSystemImperial;
    private ViewGroup mRecyclerViewParent;
    /**
     * Full height of the list's parent, read once after the first layout; a collapse shrinks from
     * this height toward the height of the value text.
     */
    private int mRecyclerViewParentHeight;
    /**
     * Wall-clock time at which the last height animation started; isAnimationAllowed uses it to
     * drop taps for 700 ms afterwards.
     */
    private long mStartTimeAnimation;

    /**
     * Spring that nudges the ruler sideways
     */
    private SpringAnimation mAnimationStart;
    /**
     * Spring that bounces the ruler back to its place
     */
    private SpringAnimation mAnimationEnd;

    private OnHeaderClickListener mOnHeaderClickListener;
    private OnItemClickListener mOnItemClickListener;

    /**
     * True once a value is chosen (list collapsed or ruler moved). It blocks further item taps and
     * the ruler nudge until a header tap reopens the list.
     */
    private boolean mIsChecked;
    /**
     * Pixels the parent shrinks by on collapse. An expand reuses the value from the last collapse,
     * so the list grows back by the same amount.
     */
    private int mAnimationHeight;


    public CollapsibleChecker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout must be inflated first, since every findViewById below looks inside it. The
        // height capture is posted, so it runs after the first layout.
        initView(context);
        initHeader();

        mInnerForeground = findViewById(R.id.inner_foreground);
        mMark = findViewById(R.id.checker_mark);
        initValue();
        initRecycler(context);
        initRecyclerViewParentHeight();
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_collapsible_checker, this);
    }

    private void initHeader() {
        mHeader = findViewById(R.id.checker_header);
        // setCheckerHeader must run before any tap, because this handler reads mCheckerHeader. In
        // list mode a tap only acts once a value is chosen: it reopens the list and disables the
        // header, which stays disabled until the next collapse enables it. In ruler mode it nudges
        // the ruler instead.
        mHeader.setOnClickListener(v -> {
            if (!mCheckerHeader.isSelectiveMode()) {
                if (mIsChecked) {
                    mRecyclerView.setVisibility(VISIBLE);
                    mHeader.setEnabled(false);
                    mValue.setText(null);
                    mMark.setVisibility(GONE);
                    expandView();
                    mIsChecked = false;
                    if (mOnHeaderClickListener != null) {
                        mOnHeaderClickListener.onHeaderClick();
                    }
                }
            } else {
                startRulerAnimation();
            }

        });
    }

    private void initValue() {
        mValue = findViewById(R.id.checker_value);
        mValue.setOnClickListener(v -> {
            if (!mCheckerHeader.isSelectiveMode()) {
                // An empty value means nothing is chosen yet. The time check stops a tap from
                // reopening the list while the collapse is still running.
                if (!mValue.getText().toString().isEmpty() && isAnimationAllowed()) {
                    mHeader.callOnClick();
                }
            } else {
                startRulerAnimation();
            }
        });
    }

    private void startRulerAnimation() {
        // The nudge only plays before any value is set. When the sideways spring settles, the
        // bounce-back spring starts.
        if (!mIsChecked) {
            mAnimationStart.addEndListener((animation, canceled, value, velocity) -> mAnimationEnd.start());

            mAnimationStart.start();
        }
    }

    private void initRecycler(Context context) {
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new AdCollapsibleChecker();
        // Taps are ignored once a value is chosen, and within 700 ms of the last height animation,
        // so a quick double tap cannot check two items.
        mAdapter.setOnItemClickListener(1, (AdRecyclerBase.OnItemClickListener<CheckerItem>) (item, view) -> {
            if (!mIsChecked) {
                if (isAnimationAllowed()) {
                    switchMark(item);
                    setValue(item);
                }
            }
        });
        DividerItemDecoration decoration = new DividerItemDecoration(context, R.drawable.divider_checker_new);
        decoration.setMarginLeft(UiUtils.convertDpToPx(16));
        mRecyclerView.addItemDecoration(decoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initRecyclerViewParentHeight() {
        mRecyclerViewParent = (ViewGroup) mRecyclerView.getParent();
        // Measured height is zero before layout, so it is read in a posted runnable once the view
        // has been laid out.
        post(() -> mRecyclerViewParentHeight = mRecyclerViewParent.getMeasuredHeight());
    }

    /**
     * Change of the check mark
     *
     * @param item Current checked item
     */
    private void switchMark(CheckerItem item) {
        // Comparison is by identity: only the tapped instance ends up checked, every other item is
        // unchecked, and then the whole list redraws.
        for (AdapterItem adItem : mAdapter.getItems()) {
            CheckerItem cItem = (CheckerItem) adItem.getValue();
            cItem.setChecked(cItem == item);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the field with the given item and shows the given value
     *
     * @param value Value
     */
    public void setValueWhenStart(CheckerItem checkerItem, String value) {
        // Unlike a tap, this leaves the other items' checked state and the header colour as they
        // are. The UI work is queued after the constructor's height capture, so the collapse has
        // the full height to work from, but mIsChecked is set at once.
        mCurrentCheckerItem = checkerItem;
        mCurrentCheckerItem.setChecked(true);

        post(() -> {
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(GONE);
            mHeader.setEnabled(true);
            setTextValue(value);
            mMark.setVisibility(VISIBLE);
            collapseView();
        });

        mIsChecked = true;
    }

    /**
     * Ruler mode only. mRuler is assigned by setCheckerHeader in that mode, so this call must come
     * after it.
     */
    public void setValueWhenStart(String metricRulerCentimeters) {
        mRuler.setCurrentValue(metricRulerCentimeters);
    }


    /**
     * Get value
     *
     * @return Value
     */
    public String getValue() {
        // Returns whatever text is shown, or an empty string. In ruler mode before any change,
        // that text is the slide hint, so use isChecked to tell whether a value exists.
        return mValue.getText().length() > 0 ? mValue.getText().toString() : "";
    }

    /**
     * Check the given item and collapse the list after a delay
     *
     * @param checkerItem Checked item
     */
    private void setValue(CheckerItem checkerItem) {


        // mIsChecked and the listener are updated at once, while the list hides only after
        // ANIMATION_COLLAPSING_DELAY. The header and frame colours are reset in the delayed step,
        // which clears what setError set.
        mCurrentCheckerItem = checkerItem;
        mCurrentCheckerItem.setChecked(true);

        postDelayed(() -> {

            mRecyclerView.setVisibility(GONE);
            mHeader.setTextColor(ContextCompat.getColor(getContext(), R.color.app_base_blue_light_registration));
            mInnerForeground.setBackgroundResource(R.drawable.collapsible_checker_fg_normal);
            mHeader.setEnabled(true);
            setTextValue(mCurrentCheckerItem.getItem());
            mMark.setVisibility(VISIBLE);
            collapseView();
        }, ANIMATION_COLLAPSING_DELAY);

        mIsChecked = true;
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick();
        }
    }

    private void setTextValue(String value) {
        // The text starts invisible and fades in over 300 ms after a 300 ms wait, so it appears
        // once the collapse has finished.
        mValue.setAlpha(0);
        mValue.setText(value);
        mValue.postDelayed(() -> mValue.animate().alpha(1).setDuration(ANIMATION_DURATION).start(), ANIMATION_DURATION);
    }

    /**
     * Collapse RecyclerView
     */
    private void collapseView() {
        animateView(true);
    }

    /**
     * Expand RecyclerView
     */
    private void expandView() {
        animateView(false);
    }


    private void animateView(final boolean collapse) {
        // The parent's height is pinned to its current pixel size, so the animation can change it
        // step by step instead of the parent wrapping its content.
        final int initialHeight = mRecyclerViewParent.getMeasuredHeight();
        mRecyclerViewParent.getLayoutParams().height = initialHeight;
        mRecyclerViewParent.requestLayout();

        if (collapse) {
            // The parent shrinks until only the value text fits. With a full height of 400 px, one
            // 50 px line and 10 px of padding at top and bottom, it shrinks by 330 px and ends at
            // 70 px; an expand from 70 px then adds the same 330 px.
            mAnimationHeight = mRecyclerViewParentHeight
                    - (mValue.getLineHeight() * mValue.getLineCount())
                    - mValue.getPaddingTop() - mValue.getPaddingBottom();
        }

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                mRecyclerViewParent.getLayoutParams().height = collapse
                        ? initialHeight - (int) (mAnimationHeight * interpolatedTime)
                        : initialHeight + (int) (mAnimationHeight * interpolatedTime);
                mRecyclerViewParent.requestLayout();
            }
        };

        anim.setDuration(ANIMATION_DURATION);
        // The accelerate curve starts slowly and speeds up over ANIMATION_DURATION.
        anim.setInterpolator(new AccelerateInterpolator(2));
        mRecyclerViewParent.startAnimation(anim);

        // Recording the start lets isAnimationAllowed ignore taps for 700 ms, which is longer than
        // the 300 ms animation.
        mStartTimeAnimation = System.currentTimeMillis();
    }

    private boolean isAnimationAllowed() {
        // If the last animation started at 1000 ms, a tap at 1500 ms tests 800 > 1000, which is
        // false, so the tap is dropped; a tap at 1701 ms is allowed.
        return System.currentTimeMillis() - 700 > mStartTimeAnimation;
    }


    public CheckerHeader getCheckerHeader() {
        return mCheckerHeader;
    }

    /**
     * Set header of field and its items
     *
     * @param checkerHeader Header and its items
     */
    public void setCheckerHeader(CheckerHeader checkerHeader) {
        // In list mode the items feed the adapter. Otherwise the ruler container is shown and
        // wired up, and the list stays hidden.
        mCheckerHeader = checkerHeader;
        mHeader.setText(mCheckerHeader.getHeader());

        if (!mCheckerHeader.isSelectiveMode()) {
            List<CheckerItem> items = mCheckerHeader.getItems();
            mAdapter.setItems(UiUtils.convertToAdapterItems(items));
        } else {
            ViewGroup rulerBox = findViewById(R.id.ruler_container);
            rulerBox.setVisibility(VISIBLE);
            initRulerSystemContainer();
            Constants.MeasuresSystem ms = SystemUtils.getMetric();
            mRuler = findViewById(R.id.ruler);
            mRuler.setSystem(ms);

            mRuler.setOnValueChangeListener((s1, s2) -> {
                // Each ruler change replaces the current item with a new checked one, built from
                // the two values the ruler reports.
                mCurrentCheckerItem = new CheckerItem(s1, s2);
                mCurrentCheckerItem.setChecked(true);
                // Only the first change restyles the field from hint to value and shows the mark.
                // Later changes just update the text and notify the listener.
                if (!mIsChecked) {
                    mHeader.setTextColor(ContextCompat.getColor(getContext(), R.color.app_base_blue_light_registration));
                    mInnerForeground.setBackgroundResource(R.drawable.collapsible_checker_fg_normal);
                    mValue.setTextColor(Color.BLACK);
                    mMark.setVisibility(VISIBLE);
                    mIsChecked = true;
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick();
                }
                // Metric values go through the unit format string; imperial text is shown as the
                // ruler gives it.
                if (mRuler.getCurrentMeasuresSystem() == Constants.MeasuresSystem.METRIC) {
                    mValue.setText(String.format(getContext().getString(R.string.ruler_metric_unit), mCurrentCheckerItem.getItem()));
                } else {
                    mValue.setText(mCurrentCheckerItem.getItem());
                }

            });
            // This needs mRuler to be assigned above, since both springs are bound to it.
            initRulerAnimation();
            mRecyclerView.setVisibility(GONE);
            // The hint, in the secondary colour, stands in the value slot until the first ruler
            // change turns the text black.
            mValue.setTextColor(ContextCompat.getColor(getContext(), R.color.registration_text_secondary));
            mValue.setText(R.string.slide_to_set_the_value);
            mValue.setVisibility(VISIBLE);
            if (ms == Constants.MeasuresSystem.IMPERIAL) {
                // The imperial handler runs after layout, since it slides the container by the
                // label's width, which is zero before layout.
                mRulerSystemImperial.post(() -> mRulerSystemImperial.callOnClick());
            }
        }
    }

    private void initRulerSystemContainer() {

        ViewGroup rulerSystemContainer = findViewById(R.id.ruler_system_container);

        Typeface notoSansRegularTypeface = ResourcesCompat.getFont(getContext(), R.font.noto_sans_regular);
        Typeface notoSansBoldTypeface = ResourcesCompat.getFont(getContext(), R.font.noto_sans_bold);

        mRulerSystemImperial = findViewById(R.id.ruler_system_imperial);
        final TextView rulerSystemMetric = findViewById(R.id.ruler_system_metric);

        mRulerSystemImperial.setOnClickListener(v -> {
            // Sliding the container by the imperial label's width marks imperial as selected. The
            // selected label is disabled so it cannot be tapped again, and the other label is
            // enabled.
            rulerSystemContainer.animate().translationX(mRulerSystemImperial.getWidth()).setDuration(200).start();
            mRulerSystemImperial.setTypeface(notoSansBoldTypeface);
            mRulerSystemImperial.setTextColor(ContextCompat.getColor(getContext(), R.color.ruler_system_checked));
            mRulerSystemImperial.setEnabled(false);
            rulerSystemMetric.setTypeface(notoSansRegularTypeface);
            rulerSystemMetric.setTextColor(ContextCompat.getColor(getContext(), R.color.ruler_system_not_checked));
            rulerSystemMetric.setEnabled(true);
            // The ruler fades out over 100 ms, switches system, re-applies the current item's id
            // so the same value stays selected, and fades back in. The listener is cleared on the
            // fade-in so this end handler does not run again.
            mRuler.animate().alpha(0).setDuration(100).setListener(new AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRuler.setSystem(Constants.MeasuresSystem.IMPERIAL);
                    if (mCurrentCheckerItem != null) {
                        mRuler.setCurrentValue(mCurrentCheckerItem.getId());
                    }
                    mRuler.animate().alpha(1).setDuration(100).setListener(null).start();
                }
            }).start();
        });

        rulerSystemMetric.setOnClickListener(v -> {
            // Mirror of the imperial handler: a translation of 0 marks metric as selected.
            rulerSystemContainer.animate().translationX(0).setDuration(200).start();
            rulerSystemMetric.setTypeface(notoSansBoldTypeface);
            rulerSystemMetric.setTextColor(ContextCompat.getColor(getContext(), R.color.ruler_system_checked));
            rulerSystemMetric.setEnabled(false);
            mRulerSystemImperial.setTypeface(notoSansRegularTypeface);
            mRulerSystemImperial.setTextColor(ContextCompat.getColor(getContext(), R.color.ruler_system_not_checked));
            mRulerSystemImperial.setEnabled(true);
            mRuler.animate().alpha(0).setDuration(100).setListener(new AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRuler.setSystem(Constants.MeasuresSystem.METRIC);
                    if (mCurrentCheckerItem != null) {
                        mRuler.setCurrentValue(mCurrentCheckerItem.getId());
                    }
                    mRuler.animate().alpha(1).setDuration(100).setListener(null).start();
                }
            }).start();
        });

    }

    private void initRulerAnimation() {
        // The nudge springs the ruler 16 dp sideways with no bounce. The second spring then brings
        // it back to 0 with a strong bounce.
        int smallAnimationValue = UiUtils.convertDpToPx(16);

        SpringForce firstSpring = new SpringForce();
        firstSpring.setFinalPosition(smallAnimationValue);
        firstSpring.setStiffness(SpringForce.STIFFNESS_HIGH);
        firstSpring.setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY);

        mAnimationStart = new SpringAnimation(mRuler, SpringAnimation.TRANSLATION_X);
        mAnimationStart.setSpring(firstSpring);

        SpringForce backSpring = new SpringForce();
        backSpring.setFinalPosition(0);
        backSpring.setStiffness(SpringForce.STIFFNESS_MEDIUM);
        backSpring.setDampingRatio(SpringForce.DAMPING_RATIO_HIGH_BOUNCY);

        mAnimationEnd = new SpringAnimation(mRuler, SpringAnimation.TRANSLATION_X);
        mAnimationEnd.setSpring(backSpring);
    }


    /**
     * Set callback on a click header of field
     *
     * @param onHeaderClickListener Callback
     */
    public void setOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
        mOnHeaderClickListener = onHeaderClickListener;
    }

    /**
     * Set callback on a click on field's item
     *
     * @param onItemClickListener Callback
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Set error
     */
    public void setError() {
        // The red header and frame stay until a list item is tapped or the ruler first changes,
        // since both restore the normal colours.
        mHeader.setTextColor(ContextCompat.getColor(getContext(), R.color.collapsible_checker_error));
        mInnerForeground.setBackgroundResource(R.drawable.collapsible_checker_fg_error);
    }

    public boolean isChecked() {
        // True once any value is chosen. Unlike isCollapsibled, it stays true after the header
        // reopens the list, because the item is not cleared.
        return mCurrentCheckerItem != null;
    }

    public boolean isCollapsibled() {
        // Reports mIsChecked, which turns false again when the header reopens the list.
        return mIsChecked;
    }

    public CheckerItem getCurrentCheckerItem() {
        return mCurrentCheckerItem;
    }
}
