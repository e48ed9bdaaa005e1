/*
 * Shows GIF previews from the Giphy SDK. Rows of view type 1 are inflated with the type-1 click
 * listener attached. Each row is sized to a fixed height with a width taken from the GIF's aspect
 * ratio, and its GIF is loaded through the given fragment. Any other view type yields a null
 * holder.
 */
package com.alrobex.adapters.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dating.justmen.R;
import com.giphy.sdk.core.models.Image;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.utils.ImageUtils;

public class AdGiphy extends AdRecyclerBase {

    /**
     * Every row is this many pixels tall, and widths are scaled from it.
     */
    private final int mItemViewHeight;
    private Fragment mFragment;

    public AdGiphy(Fragment fragment, int itemViewHeight) {
        mItemViewHeight = itemViewHeight;
        mFragment = fragment;
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_giphy, parent, false);
                view.setOnClickListener(mOnClickListeners.get(1));
                viewHolder = new ItemViewHolder(view);
                break;
        }

        return viewHolder;
    }


    private class ItemViewHolder extends AdRecyclerBase.ViewHolder<Image> {

        private ImageView mGiphy;

        ItemViewHolder(View itemView) {
            super(itemView);
            mGiphy = itemView.findViewById(R.id.giphy);
        }

        @Override
        public void fillData(Image gif, int position) {
            itemView.setTag(gif);

            float width = (float) gif.getWidth();
            float height = (float) gif.getHeight();
            // The width follows the aspect ratio: a 480 by 270 GIF with a 200 px row height gives
            // 200 times about 1.78, truncated to 355 px.
            float ratio = width / height;

            // The existing RecyclerView params are changed in place, so the new size applies the
            // next time the row is laid out.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.width = (int) (mItemViewHeight * ratio);
            layoutParams.height = mItemViewHeight;
            ImageUtils.setGifByUrl(mFragment, gif.getGifUrl(), mGiphy, 0, null);
        }

    }

}
