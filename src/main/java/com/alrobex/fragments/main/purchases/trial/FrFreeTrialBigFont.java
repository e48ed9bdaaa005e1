/*
 * Big-font free-trial screen. It builds its layout by calling the base init helpers for the
 * progress overlay, close bar, price, footer and cancel-recurring text. It then colors a two-part
 * header, white before the "##" marker and green after it.
 */
package com.alrobex.fragments.main.purchases.trial;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justmen.R;

public class FrFreeTrialBigFont extends FrFreeTrialBase {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_free_trial_big_font);

        initFullScreenProgress(view);
        initClose(view);
        initHeader(view);
        // A boolean resource decides whether the price text breaks onto a new line, so this can
        // differ by device configuration.
        initPrice(view, getBoolean(R.bool.free_trial_button_price_break));
        initFooterButton(view, 0);
        initCancelRecurring(view, Color.parseColor("#99A9CB"), Color.parseColor("#8191B5"), Color.parseColor("#99A9CB"));

        return view;
    }

    private void initHeader(View view) {
        // Only the first two pieces are used, so the resource needs at least one "##". For "Get
        // ##Premium" the pieces are "Get " and "Premium".
        String[] headers = getString(R.string.free_trial_get_premium_big_font).split("##");

        SpannableStringBuilder header = new SpannableStringBuilder();
        header.insert(0, headers[0]);
        header.insert(headers[0].length(), headers[1]);

        // Continuing the example: "Get " has length 4 and "Premium" has length 7, so white covers
        // 0 to 4 and green covers 4 to 11.
        header.setSpan(new ForegroundColorSpan(Color.WHITE), 0, headers[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        header.setSpan(new ForegroundColorSpan(Color.parseColor("#4CD964")), headers[0].length(), headers[0].length() + headers[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView headerTextView = view.findViewById(R.id.free_trial_header);
        headerTextView.setText(header);
    }
}
