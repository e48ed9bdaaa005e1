/*
 * Builds an empty-result page: a layout stretched to full size and filled with an icon and
 * description through UiUtils.initEmptyView, plus a footer button that opens FrFilter for a
 * result.
 */
package com.alrobex.fragments.main.people_nearby.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.FrFilter;
import com.alrobex.utils.UiUtils;

public class FrNoPeople extends FrBase {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = initView(inflater, R.layout.fr_page_no_people);
        initNoResultLayout(v);
        return v;
    }

    private void initNoResultLayout(View v) {
        // These params replace whatever the layout XML gave no_result_layout, so it matches its
        // parent in both directions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The negative top margin moves the layout up by the status-bar-with-toolbar height
        // instead of leaving that space above it.
        int topMargin = -getDimensionPixelOffset(R.dimen.status_bar_with_toolbar_height);
        params.setMargins(0, topMargin, 0, 0);
        ViewGroup laNoNearby = v.findViewById(R.id.no_result_layout);
        laNoNearby.setLayoutParams(params);
        UiUtils.initEmptyView(laNoNearby,
                R.drawable.ic_no_result_people_nearby_136dp, R.string.empty_view_description_people_nearby);

        Button button = v.findViewById(R.id.footer_button);
        button.setText(R.string.footer_button_change_search_settings);
        // Each tap opens a new FrFilter instance for a result and then calls
        // checkDrawerItemFilter.
        button.setOnClickListener(view -> {
            openFragmentForResult(new FrFilter(), 15);
            checkDrawerItemFilter();
        });
    }
}
