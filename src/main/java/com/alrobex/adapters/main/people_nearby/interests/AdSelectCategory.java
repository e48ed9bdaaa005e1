/*
 * Turns a list of adapter items into rows that each show one interest category's title. The base
 * class receives the items and holds the click listeners, while this subclass only builds and
 * fills the rows.
 */
package com.alrobex.adapters.main.people_nearby.interests;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.InterestCategory;

import java.util.List;

public class AdSelectCategory extends AdRecyclerBase {


    public AdSelectCategory(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;

        // Only view type 1 gets a row; any other view type yields no holder, and null is returned.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_category, parent, false);
            // The listener stored under key 1, the same value as the view type, handles clicks on
            // every category row.
            itemView.setOnClickListener(mOnClickListeners.get(1));
            holder = new ItemViewHolder(itemView);
        }

        return holder;
    }

    private class ItemViewHolder extends ViewHolder<InterestCategory> {

        private TextView mCategory;

        ItemViewHolder(View itemView) {
            super(itemView);
            mCategory = (TextView) itemView.findViewById(R.id.category);
        }

        @Override
        public void fillData(InterestCategory category, int position) {
            // Keeps the bound category on the row view, so a handler given the clicked view can
            // get the category back with getTag.
            itemView.setTag(category);

            String title = category.getTitle();
            mCategory.setText(title);
        }
    }
}
