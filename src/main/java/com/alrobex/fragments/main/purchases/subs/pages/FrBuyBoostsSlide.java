/*
 * Shows one page of a boosts slider. getInstance stores a parcelable Page in the fragment
 * arguments under "page", and when the view is created that Page is read back to fill a picture, a
 * title and a subtitle.
 */
package com.alrobex.fragments.main.purchases.subs.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.adapters.main.purchases.AdBuyBoostsSlider;
import com.alrobex.fragments.FrBase;

public class FrBuyBoostsSlide extends FrBase {

    /**
     * The page goes into the arguments rather than a field, so the framework can rebuild the
     * fragment with the same page after recreation. The key "page" must match the one read in
     * initViews.
     */
    public static FrBuyBoostsSlide getInstance(AdBuyBoostsSlider.Page page) {
        FrBuyBoostsSlide fragment = new FrBuyBoostsSlide();
        Bundle bundle = new Bundle();
        bundle.putParcelable("page", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_page_buy_boosts_slide);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        AdBuyBoostsSlider.Page page = getArguments().getParcelable("page");

        // With no page in the arguments, the three views keep whatever their layout sets.
        if (null == page) return;

        ((ImageView) view.findViewById(R.id.buy_boosts_slide_picture)).setImageResource(page.imageId);
        ((TextView) view.findViewById(R.id.buy_boosts_slide_title)).setText(page.title);
        ((TextView) view.findViewById(R.id.buy_boosts_slide_subtitle)).setText(page.subtitle);
    }
}
