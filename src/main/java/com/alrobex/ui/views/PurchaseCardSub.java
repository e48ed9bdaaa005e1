/*
 * Renders a subscription option card with a checked state that is shown by fading. Checking fades
 * the saving background drawable from alpha 0 to 255 and fades in the total price and, when a
 * percentage is set, the saving container; unchecking reverses this. A busy flag ignores every
 * setChecked call made while a previous change is still inside its window of 250 ms, or 0 ms
 * without animation. Call setPercentage and setTotalPrice before setChecked so the faded views
 * exist in a visible state.
 */
package com.alrobex.ui.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dating.justmen.R;

public class PurchaseCardSub extends FrameLayout {

    /**
     * Duration in milliseconds, used both for each fade and for how long further setChecked calls
     * are ignored.
     */
    private static final int ANIMATION_DURATION = 250;

    private CardView mCardView;
    private TextView mMonthCount;
    private TextView mMonthCountLabel;
    private TextView mPrice;
    private TextView mPeriod;
    private TextView mTotalPrice;
    private ViewGroup mSavingBackground;
    private ViewGroup mSavingContainer;
    private TextView mPercentage;
    private View mBestValue;

    /**
     * Changes only when a setChecked call is accepted, so isChecked reflects the last accepted
     * call, not the last requested one.
     */
    private boolean mIsChecked;
    /**
     * True from an accepted setChecked call until its delayed reset runs.
     */
    private boolean mIsAnimationStarted;

    public PurchaseCardSub(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        mSavingBackground = findViewById(R.id.saving_bg);
        mSavingContainer = findViewById(R.id.saving_container);
        mPercentage = findViewById(R.id.percentage);
        mCardView = findViewById(R.id.card_view);
        mMonthCount = findViewById(R.id.month_count);
        mMonthCountLabel = findViewById(R.id.month_count_label);
        mPrice = findViewById(R.id.price);
        mPeriod = findViewById(R.id.period);
        mTotalPrice = findViewById(R.id.total_price);
        mBestValue = findViewById(R.id.best_value);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_purchase_card_sub, this);

    }

    public CardView getCardView() {
        return mCardView;
    }

    public void setChecked(boolean checked, boolean withAnimation) {
        // A call made while busy is dropped entirely, including its checked value.
        if (!mIsAnimationStarted) {
            mIsChecked = checked;
            mIsAnimationStarted = true;

            // A Handler created with no arguments uses the calling thread's Looper, so this must
            // run on a thread that has one, such as the main thread. Even with a 0 ms delay, the
            // reset only runs on a later pass of the message loop, so a second call in the same
            // pass is ignored.
            Handler handler = new Handler();
            handler.postDelayed(() -> mIsAnimationStarted = false, withAnimation ? ANIMATION_DURATION : 0);

            if (mIsChecked) {
                // 0 to 255 is the full Drawable alpha range, so the background goes from invisible
                // to opaque.
                animateSavingBackground(0, 255, withAnimation);
                // The container is faded only when a percentage has been set; otherwise it is left
                // as it is.
                if (mPercentage.getText().length() != 0) {
                    mSavingContainer.animate().alpha(1).setDuration(withAnimation ? ANIMATION_DURATION : 0).start();
                }
                // The total price fades either way; whether it takes up space depends on
                // setTotalPrice having made it visible.
                mTotalPrice.animate().alpha(1).setDuration(withAnimation ? ANIMATION_DURATION : 0).start();
            } else {
                animateSavingBackground(255, 0, withAnimation);
                if (mPercentage.getText().length() != 0) {
                    mSavingContainer.animate().alpha(0).setDuration(withAnimation ? ANIMATION_DURATION : 0).start();
                }
                mTotalPrice.animate().alpha(0).setDuration(withAnimation ? ANIMATION_DURATION : 0).start();
            }
        }
    }

    /**
     * Animate the alpha of the saving background
     *
     * @param from start alpha
     * @param to end alpha
     * @param withAnimation whether to animate or apply at once
     */
    private void animateSavingBackground(int from, int to, boolean withAnimation) {
        // Animates the background drawable itself through its "alpha" int property, leaving the
        // view's own alpha untouched.
        Drawable targetDrawable = mSavingBackground.getBackground();
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                targetDrawable, PropertyValuesHolder.ofInt("alpha", from, to));
        objectAnimator.setTarget(targetDrawable);
        objectAnimator.setDuration(withAnimation ? ANIMATION_DURATION : 0);
        objectAnimator.start();
    }

    public void setPercentage(String percentage) {
        mPercentage.setText(percentage);
        // Alpha is set to 0 before showing the container so it does not flash; setChecked(true)
        // fades it in later.
        mSavingContainer.setAlpha(0);
        mSavingContainer.setVisibility(VISIBLE);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        mCardView.setOnClickListener(l);
    }

    public void setMonthCount(String monthCount) {
        mMonthCount.setText(monthCount);
    }

    public void setMonthCountLabel(String monthCountLabel) {
        mMonthCountLabel.setText(monthCountLabel);
    }

    public void setPrice(String price) {
        mPrice.setText(price);
    }

    public void setPeriod(String period) {
        mPeriod.setText(period);
    }

    public void setTotalPrice(String totalPrice) {
        mTotalPrice.setText(totalPrice);
        mTotalPrice.setVisibility(VISIBLE);
    }

    public void showBestValue(boolean show) {
        // GONE removes the label from layout as well as hiding it.
        mBestValue.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isChecked() {
        return mIsChecked;
    }
}
