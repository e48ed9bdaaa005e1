/*
 * Shows a list of interest categories, each row a single text view holding the category's title.
 * The base adapter supplies the items and their view-type codes. This class only builds the row
 * for type 1 and binds it. Each row keeps its model as the view tag, so the click listener
 * registered under key 1 can get the tapped category from the clicked view.
 */
package com.alrobex.adapters.main.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.InterestCategory;

import java.util.List;

public class AdCategories extends AdRecyclerBase {

    public AdCategories(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int type) {
        // Only type 1 produces a holder; any other type falls through to the null return.
        switch (type) {
            case 1:
                View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
                viewItem.setOnClickListener(mOnClickListeners.get(1));
                return new ItemViewHolder(viewItem);
        }
        return null;
    }

    private class ItemViewHolder extends ViewHolder<InterestCategory> {
        private TextView mCategory;

        ItemViewHolder(View view) {
            super(view);
            mCategory = view.findViewById(R.id.category);
        }

        @Override
        public void fillData(InterestCategory model, int position) {
            itemView.setTag(model);
            String title = model.getTitle();
            mCategory.setText(title);
        }
    }
}
