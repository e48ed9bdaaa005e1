/*
 * Shows a partner's photos as grid tiles. Type 1 rows load the large photo URL and overlay a lock
 * when the photo is private and the viewer is not VIP; type 2 rows show a progress footer. All
 * tiles share entry 1 of the inherited click listeners, which can find the tapped tile through its
 * position tag.
 */
package com.alrobex.adapters.main.people_nearby;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.constants.Data;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.PhotoBig;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.PhotosNode;
import com.alrobex.utils.ImageUtils;

import java.util.List;

public class AdPartnerPhotosTiles extends AdRecyclerBase {

    private Fragment mFragment;

    public AdPartnerPhotosTiles(List<AdapterItem> items, Fragment fragment) {
        super(items);
        mFragment = fragment;
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_partner_photos_tiles, parent, false);
            // The listener is attached once at creation and reused for every binding of this
            // holder.
            view.setOnClickListener(mOnClickListeners.get(1));
            holder = new ItemViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_progress_grid_white, parent, false);
            holder = new AdRecyclerBase.ProgressViewHolder(view);
        }
        return holder;
    }

    public class ItemViewHolder extends AdRecyclerBase.ViewHolder<PhotosEdge> {

        private ImageView mPhoto;
        private ViewGroup mLockContainer;

        ItemViewHolder(View itemView) {
            super(itemView);
            mPhoto = itemView.findViewById(R.id.photo);
            mLockContainer = itemView.findViewById(R.id.lock_container);
        }

        @Override
        public void fillData(PhotosEdge data, int position) {
            // Position is re-tagged on every bind so the shared click listener reads the tile's
            // current index.
            itemView.setTag(position);
            // Reset first because the holder may be recycled from a locked tile.
            mLockContainer.setVisibility(View.GONE);

            PhotosNode photosNode = data.getNode();
            PhotoBig photoBig = photosNode.getPhotoBig();

            ImageUtils.setImageByUrl(mFragment, photoBig.getUrl(), mPhoto, res -> {
                // Checked inside the image callback, so the lock is shown with the loaded image: a
                // private photo seen by a non-VIP viewer gets the lock, while a public one stays
                // unlocked.
                boolean blurred = photosNode.getPrivate() && !Data.PROFILE.getIsVip();
                if (blurred) {
                    mLockContainer.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
