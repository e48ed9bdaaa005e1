/*
 * Shared screen for report fragments. It inflates the layout a subclass names, makes the toolbar
 * transparent, and shows a vertical list with inset dividers, filled by the adapter the subclass
 * builds.
 */
package com.alrobex.fragments.main.people_nearby.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.fragments.FrBase;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.ui.views.recycler_view.DraggableRecyclerView;
import com.alrobex.ui.views.recycler_view.decorations.DividerItemDecoration;
import com.alrobex.utils.UiUtils;

public abstract class FrReportBase extends FrBase {

    /**
     * A subclass must set this before calling super.onCreateView, because it is read once when the
     * view is inflated.
     */
    @LayoutRes
    protected int layoutResId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, layoutResId);
        initToolbar(view);
        initRecycler(view);
        return view;
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTransparentMode();
    }

    private void initRecycler(View v) {
        DraggableRecyclerView recyclerView = v
                .findViewById(R.id.recycler_view);
        // Dividers are inset 24dp from both the left and the right edge, converted to pixels.
        int margin = UiUtils.convertDpToPx(24.0F);
        DividerItemDecoration decor = new DividerItemDecoration(
                getActivity(), R.drawable.divider_checker);
        decor.setMarginLeft(margin);
        decor.setMarginRight(margin);
        recyclerView.addItemDecoration(decor);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(getAdapter(recyclerView));
    }

    /**
     * Called on every view creation, after the layout manager is set; the subclass supplies the
     * reason list and its click handling.
     */
    abstract AdRecyclerBase getAdapter(DraggableRecyclerView recyclerView);
}
