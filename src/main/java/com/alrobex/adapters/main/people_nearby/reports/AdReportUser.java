/*
 * Lists user report reasons as single text rows, reusing the same item_report layout as the photo
 * reasons. Only view type 1 gets a row; each row is wired to the listener stored under key 1 and
 * tagged with its UserReason when bound.
 */
package com.alrobex.adapters.main.people_nearby.reports;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.UserReason;

import java.util.List;

public class AdReportUser extends AdRecyclerBase {

    public AdReportUser(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;

        // For other view types no row is built and the method returns null.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report, parent, false);
            itemView.setOnClickListener(mOnClickListeners.get(1));
            holder = new ItemViewHolder(itemView);
        }

        return holder;
    }

    private class ItemViewHolder extends ViewHolder<UserReason> {

        private TextView mItem;

        ItemViewHolder(View itemView) {
            super(itemView);
            // The row view is cast straight to TextView, which relies on item_report having a
            // TextView as its root.
            mItem = (TextView) itemView;
        }

        @Override
        public void fillData(UserReason reason, int position) {
            // Storing the reason as the tag lets a click handler recover it from the clicked view.
            itemView.setTag(reason);

            String reasonValue = reason.getValue();
            mItem.setText(reasonValue);
        }
    }
}
