/*
 * Lists gifts as selectable rows, each with a radio button, an image and a message. Only view type
 * 1 gets a holder, whose root click goes to the listener stored under key 1. The checked state is
 * read from each Gift on bind, so selection lives in the models.
 */
package com.alrobex.adapters.main.people_nearby;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Gift;
import com.alrobex.utils.ImageUtils;

import java.util.List;

public class AdSendGift extends AdRecyclerBase {

    public AdSendGift(List<AdapterItem> items) {
        super(items);
    }

    /**
     * Any other view type returns a null holder.
     */
    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_gift, parent, false);
            view.setOnClickListener(mOnClickListeners.get(1));
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    private class ItemViewHolder extends ViewHolder<Gift> {

        private RadioButton mRadioButton;
        private ImageView mIcon;
        private TextView mMessage;

        ItemViewHolder(View view) {
            super(view);
            mRadioButton = view.findViewById(R.id.radio_button);
            mIcon = view.findViewById(R.id.icon);
            mMessage = view.findViewById(R.id.message);
        }

        @Override
        public void fillData(Gift gift, int position) {
            itemView.setTag(gift);
            boolean checked = gift.isChecked();
            mRadioButton.setChecked(checked);
            ImageUtils.setImageByUrlInGoodQuality(gift.getImgUrl(), mIcon);
            String message = gift.getMessage();
            mMessage.setText(message);
        }

    }

}
