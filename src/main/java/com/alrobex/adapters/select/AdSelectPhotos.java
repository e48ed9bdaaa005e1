/*
 * Drives a photo picker grid in which view type 1 is a selectable photo cell and view type 2 is a
 * progress footer cell. A bound cell shows its checked or unchecked mark and shrinks the image
 * while the photo is selected. Each bind also gives ImageUtils a callback that removes that photo
 * from the adapter when invoked.
 */
package com.alrobex.adapters.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.AdapterItem;
import com.alrobex.models.Photo;
import com.alrobex.utils.ImageUtils;

import java.util.List;

public class AdSelectPhotos extends AdRecyclerBase {

    public AdSelectPhotos() {
        super();
    }

    public AdSelectPhotos(List<AdapterItem> items) {
        super(items);
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_photos, parent, false);
                // Only photo cells get the listener stored at key 1 of mOnClickListeners. The
                // footer gets no click listener, and any other view type leaves the holder null.
                view.setOnClickListener(mOnClickListeners.get(1));
                holder = new ItemViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer_progress_grid_gray, parent, false);
                holder = new ProgressViewHolder(view);
                break;
        }
        return (ViewHolder) holder;
    }

    public class ItemViewHolder extends ViewHolder<Photo> {

        private ImageView mPhotoImage;
        private ImageView mPhotoChecked;
        private ImageView mPhotoUnchecked;

        ItemViewHolder(View view) {
            super(view);
            mPhotoImage = view.findViewById(R.id.photo_image);
            mPhotoChecked = view.findViewById(R.id.photo_checked);
            mPhotoUnchecked = view.findViewById(R.id.photo_unchecked);
        }

        @Override
        public void fillData(Photo photo, int position) {
            itemView.setTag(photo);
            setSelected(photo.isSelected());
            ImageUtils.setPhotoInSelectableScreen(photo.getPath(), mPhotoImage, () -> {
                remove(photo);
            });
        }

        /**
         * Can be called on a bound cell to switch its state without rebinding. Selected animates
         * the image down to 0.83 scale, and deselected animates it back to 1. INVISIBLE rather
         * than GONE keeps the layout space of both marks.
         */
        public void setSelected(boolean isSelected) {
            if (isSelected) {
                mPhotoImage.animate().scaleX(0.83f).scaleY(0.83f).start();
                mPhotoChecked.setVisibility(View.VISIBLE);
                mPhotoUnchecked.setVisibility(View.INVISIBLE);
            } else {
                mPhotoImage.animate().scaleX(1).scaleY(1).start();
                mPhotoChecked.setVisibility(View.INVISIBLE);
                mPhotoUnchecked.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Matches by reference identity and removes only the first matching item, through the
         * enclosing adapter. A photo that is no longer in the list is ignored.
         */
        private void remove(Photo photo) {
            for (int i = 0; i < AdSelectPhotos.this.getItemCount(); i++) {
                if (AdSelectPhotos.this.getItem(i).getValue() == photo) {
                    AdSelectPhotos.this.removeItems(i, i + 1);
                    break;
                }
            }
        }
    }
}
