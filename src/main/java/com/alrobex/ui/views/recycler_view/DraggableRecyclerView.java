/*
 * Shows or hides a separate empty view from the adapter's item count. The count is checked
 * whenever an adapter is set, the empty view is set, or the adapter reports a full change, an
 * insert or a removal. The observer moves from the old adapter to the new one on each setAdapter,
 * so only the current adapter drives the empty view.
 */
package com.alrobex.ui.views.recycler_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * RecyclerView that shows an empty view while its adapter is missing or has no items.
 */
public class DraggableRecyclerView extends RecyclerView {

    private View mEmptyView;

    /**
     * Item changes and moves leave the count unchanged, so only these three callbacks are
     * overridden.
     */
    private final AdapterDataObserver mEmptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public DraggableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(mEmptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mEmptyObserver);
        }
        updateEmptyView();
    }

    /**
     * A view without a parent is added over the list, after it in the list's parent (or in the
     * parent's parent when that is a SwipeRefreshLayout, which lays out one child only).
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        if (emptyView.getParent() == null) {
            // The list must already be in a parent when this is called, or host is null and
            // indexOfChild throws.
            ViewGroup host = (ViewGroup) getParent();
            View listInHost = this;
            if (host instanceof SwipeRefreshLayout) {
                listInHost = host;
                host = (ViewGroup) host.getParent();
            }
            // Adding it right after the list puts the empty view above the list in drawing order,
            // for a stacking parent such as a FrameLayout.
            int index = host.indexOfChild(listInHost) + 1;
            if (emptyView.getLayoutParams() != null) {
                host.addView(emptyView, index, emptyView.getLayoutParams());
            } else {
                // Without layout params, the view fills the host.
                host.addView(emptyView, index, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (mEmptyView != null) {
            Adapter adapter = getAdapter();
            // No adapter counts as empty.
            boolean isEmpty = adapter == null || adapter.getItemCount() == 0;
            mEmptyView.setVisibility(isEmpty ? VISIBLE : GONE);
        }
    }
}
