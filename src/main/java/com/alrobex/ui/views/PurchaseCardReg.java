/*
 * Renders a purchase option card for a plan of some number of months. It inflates its layout,
 * caches each child, and fills them through string setters. setBestValue switches the card to a
 * highlighted style with a background and a label. The total price and the saving group are shown
 * only after their setters run, and click listeners are attached to the inner card.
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

public class PurchaseCardReg extends FrameLayout {

    private ViewGroup mBestValueBackground;
    private TextView mBestValueText;
    private CardView mCardView;
    private TextView mMonthCount;
    private TextView mMonthCountLabel;
    private TextView mPrice;
    private TextView mPeriod;
    private TextView mTotalPrice;
    private ViewGroup mSaving;
    private TextView mPercentage;

    public PurchaseCardReg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before the findViewById calls, since every cached field points at an
        // inflated child.
        initView(context);

        mBestValueBackground = findViewById(R.id.best_value_bg);
        mBestValueText = findViewById(R.id.best_value_text);
        mCardView = findViewById(R.id.card_view);
        mMonthCount = findViewById(R.id.month_count);
        mMonthCountLabel = findViewById(R.id.month_count_label);
        mPrice = findViewById(R.id.price);
        mPeriod = findViewById(R.id.period);
        mTotalPrice = findViewById(R.id.total_price);
        mSaving = findViewById(R.id.saving);
        mPercentage = findViewById(R.id.percentage);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_purchase_card_reg, this);
    }

    public CardView getCardView() {
        return mCardView;
    }

    public void setBestValue() {
        // Changes the background and shows the label in one step; nothing here reverts it, so the
        // highlighted state lasts for the life of the view.
        mBestValueBackground.setBackgroundResource(R.drawable.purchase_card_best_value_bg);
        mBestValueText.setText(R.string.full_access_step_best_value);
        mBestValueText.setVisibility(VISIBLE);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Forwards the listener to the inner card, so the clickable area and its feedback belong
        // to the card.
        mCardView.setOnClickListener(l);
    }

    public void setMonthCount(String monthCount) {
        mMonthCount.setText(monthCount);
    }

    public void setMonthCountLabel(String label) {
        mMonthCountLabel.setText(label);
    }

    public void setPrice(String price) {
        mPrice.setText(price);
    }

    public void setPeriod(String period) {
        mPeriod.setText(period);
    }

    public void setTotalPrice(String totalPrice) {
        mTotalPrice.setText(totalPrice);
        // Shows the view only once text is provided, leaving cards without a total at the layout's
        // default visibility.
        mTotalPrice.setVisibility(VISIBLE);
    }

    public void setSaving(String percentage) {
        mPercentage.setText(percentage);
        // Fills the percentage and reveals the whole saving group around it.
        mSaving.setVisibility(VISIBLE);
    }
}
