/*
 * Shows interests as rows with a check box and a title, each check box set from the interest's own
 * checked flag when the row is bound. Rows of view type 1 get the click listener stored under key
 * 1 and carry their interest as the view tag. Each new holder is also kept in a field, so callers
 * can ask for a row's laid-out height.
 */
package com.alrobex.adapters.main.people_nearby.interests;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Interest;

import java.util.List;

public class AdSelectInterests extends AdRecyclerBase {

    /**
     * Replaced by each row generateViewHolder builds; for a view type other than 1,
     * generateViewHolder returns whatever this field already holds.
     */
    private ViewHolder mHolder;

    public AdSelectInterests(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_interests, parent, false);
            itemView.setOnClickListener(mOnClickListeners.get(1));
            mHolder = new ItemViewHolder(itemView);
        }

        return mHolder;
    }

    /**
     * Reads the height of the most recently created row's view; a row not yet laid out reports 0.
     */
    public int getItemViewHeight() {
        return mHolder.itemView.getHeight();
    }

    private class ItemViewHolder extends ViewHolder<Interest> {

        private CheckBox mCheckBox;
        private TextView mInterest;

        ItemViewHolder(View itemView) {
            super(itemView);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.check_box);
            mInterest = (TextView) itemView.findViewById(R.id.interest);
        }

        @Override
        public void fillData(Interest interest, int position) {
            // Tagging the row with its interest lets a handler given the clicked view get the item
            // back with getTag.
            itemView.setTag(interest);

            boolean isChecked = interest.isChecked();
            mCheckBox.setChecked(isChecked);

            String title = interest.getTitle();
            mInterest.setText(title);
        }
    }
}
