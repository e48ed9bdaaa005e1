/*
 * Renders a list of checkable text rows for registration. The base recycler adapter asks
 * generateViewHolder for a holder by view type, and each bound row shows its item text plus a
 * check mark that is visible only when the item is checked.
 */
package com.alrobex.adapters.registration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.CheckerItem;

public class AdCollapsibleChecker extends AdRecyclerBase {

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Only view type 1 is built; any other type leaves the holder null. Each row gets the
        // listener stored at key 1 of mOnClickListeners.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collapsible_checker, parent, false);
                view.setOnClickListener(mOnClickListeners.get(1));
                holder = new ItemViewHolder(view);
                break;
        }
        return (ViewHolder) holder;
    }

    private class ItemViewHolder extends ViewHolder<CheckerItem> {

        private TextView mCheckerItem;
        private ImageView mCheckerMark;

        ItemViewHolder(View view) {
            super(view);
            mCheckerItem = view.findViewById(R.id.title);
            mCheckerMark = view.findViewById(R.id.mark);
        }

        @Override
        public void fillData(CheckerItem checkerItem, int position) {
            // The row's tag holds the bound CheckerItem, so a click listener that reads the view's
            // tag receives the current item even after the holder is recycled.
            itemView.setTag(checkerItem);
            mCheckerItem.setText(checkerItem.getItem());
            mCheckerMark.setVisibility(checkerItem.isChecked() ? View.VISIBLE : View.GONE);
        }
    }
}
