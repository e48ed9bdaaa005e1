/*
 * Lists photo folders to choose from and shows each folder's cover image, name and photo count.
 * Each bind passes ImageUtils the cover path, the image view and a callback that removes that
 * folder from the list when invoked.
 */
package com.alrobex.adapters.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.models.Folder;
import com.alrobex.utils.ImageUtils;

public class AdSelectFolders extends AdRecyclerBase {

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_folder, parent, false);
                view.setOnClickListener(mOnClickListeners.get(1));
                holder = new ItemViewHolder(view);
                break;
        }
        return (ViewHolder) holder;
    }

    /**
     * Matches by reference identity rather than equals and removes only the first matching row;
     * the range i to i + 1 covers one item. If no row holds the folder, nothing changes.
     */
    private void remove(Folder folder) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).getValue() == folder) {
                removeItems(i, i + 1);
                break;
            }
        }
    }

    public class ItemViewHolder extends ViewHolder<Folder> {

        private ImageView mFilderImage;
        private TextView mFolderName;
        private TextView mPhotosCount;

        ItemViewHolder(View view) {
            super(view);
            mFilderImage = view.findViewById(R.id.select_folder_image);
            mFolderName = view.findViewById(R.id.select_folder_name);
            mPhotosCount = view.findViewById(R.id.select_folder_photos_count);
        }

        @Override
        public void fillData(Folder folder, int position) {
            itemView.setTag(folder);
            // The callback captures the folder itself rather than the position, so it removes the
            // right row even if positions shift before it runs.
            ImageUtils.setPhotoInSelectableScreen(folder.mCover.getPath(), mFilderImage, () -> {
                remove(folder);
            });
            mFolderName.setText(folder.mName);
            mPhotosCount.setText(String.valueOf(folder.mSize));
        }
    }
}
