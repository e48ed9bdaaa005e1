/*
 * Renders a purchase option card for a boost pack. It inflates its layout, caches the child views,
 * and exposes setters that put caller-formatted strings into the text views. The total price and
 * the saving badge appear only after their setters are called, and click listeners go to the inner
 * card instead of the outer frame.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dating.justmen.R;

public class PurchaseCardBoost extends FrameLayout {

    private CardView mCardView;
    private TextView mBoostCount;
    private TextView mBoostCountLabel;
    private TextView mPrice;
    private TextView mPeriod;
    private TextView mTotalPrice;
    private ViewGroup mSaving;
    private TextView mPercentage;

    public PurchaseCardBoost(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before the lookups below, or findViewById would return null for
        // every child.
        initView(context);

        mCardView = findViewById(R.id.card_view);
        mBoostCount = findViewById(R.id.boost_count);
        mBoostCountLabel = findViewById(R.id.boost_count_label);
        mPrice = findViewById(R.id.price);
        mPeriod = findViewById(R.id.period);
        mTotalPrice = findViewById(R.id.total_price);
        mSaving = findViewById(R.id.saving);
        mPercentage = findViewById(R.id.percentage);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_purchase_card_boost, this);
    }

    public CardView getCardView() {
        return mCardView;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Redirects the listener to the inner card, so taps are caught on the card's area and use
        // its click feedback, rather than on this wrapper.
        mCardView.setOnClickListener(l);
    }

    public void setBoostCount(String boostCount) {
        mBoostCount.setText(boostCount);
    }

    public void setBoostCountLabel(String label) {
        mBoostCountLabel.setText(label);
    }

    public void setPrice(String price) {
        mPrice.setText(price);
    }

    public void setPeriod(String period) {
        mPeriod.setText(period);
    }

    public void setTotalPrice(String totalPrice) {
        mTotalPrice.setText(totalPrice);
        // Becomes visible only once a value is set, so a card that never gets a total price keeps
        // the layout's default visibility.
        mTotalPrice.setVisibility(VISIBLE);
    }

    public void setSaving(String percentage) {
        mPercentage.setText(percentage);
        // Writes the text into the inner label but makes the whole saving group visible, badge
        // included.
        mSaving.setVisibility(VISIBLE);
    }
}
