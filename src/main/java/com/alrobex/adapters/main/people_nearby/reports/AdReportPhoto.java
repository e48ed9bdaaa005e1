/*
 * Lists photo report reasons as plain text rows whose inflated root view is itself the TextView.
 * Rows are built only for view type 1, get the click listener stored under key 1, and carry their
 * PhotoReason as the view tag when bound.
 */
package com.alrobex.adapters.main.people_nearby.reports;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.PhotoReason;

import java.util.List;

public class AdReportPhoto extends AdRecyclerBase {

    public AdReportPhoto(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;

        // Any other view type produces no holder, so null is returned.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report, parent, false);
            itemView.setOnClickListener(mOnClickListeners.get(1));
            holder = new ItemViewHolder(itemView);
        }

        return holder;
    }

    private class ItemViewHolder extends ViewHolder<PhotoReason> {

        private TextView mItem;

        ItemViewHolder(View itemView) {
            super(itemView);
            // The item_report layout's root must be a TextView, or this cast throws
            // ClassCastException.
            mItem = (TextView) itemView;
        }

        @Override
        public void fillData(PhotoReason reason, int position) {
            // A handler given the clicked row can read the chosen reason back with getTag.
            itemView.setTag(reason);

            String reasonValue = reason.getValue();
            mItem.setText(reasonValue);
        }
    }
}
