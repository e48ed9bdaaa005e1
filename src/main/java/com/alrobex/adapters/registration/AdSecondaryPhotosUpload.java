/*
 * Shows the secondary photo slots of a photo-upload screen in a recycler list. A slot bound to a
 * photo path shows the image, a progress bar and a delete button. A null slot shows a stub that
 * opens the add-photos dialog. Width and extra edge margins are supplied through setPhotoWidth and
 * setAdditionalMargin, and the first bind of position 0 records the layout's original margins so
 * later binds can restore them. The delete button asks the owning upload fragment to remove the
 * path and refresh its views.
 */
package com.alrobex.adapters.registration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.fragments.registration.FrUploadPhotos;
import com.alrobex.models.PhotoPath;
import com.alrobex.utils.ImageUtils;

public class AdSecondaryPhotosUpload extends AdRecyclerBase {

    private View.OnClickListener mShowAddPhotosDialogListener;

    /**
     * Stays true until position 0 is bound for the first time, so the margin capture below runs
     * once per adapter instance.
     */
    private boolean init = true;
    private int mPhotoWidth;
    private int mAdditionalMarginRight;
    private int mAdditionalMarginLeft;
    private int mInitialLeftMargin;
    private int mInitialRightMargin;
    private FrUploadPhotos mFrUploadPhotos;

    public AdSecondaryPhotosUpload(View.OnClickListener showAddPhotosDialogListener, FrUploadPhotos frUploadPhotos) {
        mShowAddPhotosDialogListener = showAddPhotosDialogListener;
        mFrUploadPhotos = frUploadPhotos;
    }

    @Override
    protected ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_photo_secondary, parent, false);
                view.setOnClickListener(mOnClickListeners.get(1));
                holder = new ItemViewHolder(view);
                break;
        }
        return (ViewHolder) holder;
    }

    /**
     * Sets both edge margins. It must be called before position 0 is first bound, because that
     * bind subtracts the inner view's right margin from the right value only once.
     */
    public void setAdditionalMargin(int margin) {
        mAdditionalMarginRight = mAdditionalMarginLeft = margin;
    }

    public void setPhotoWidth(int photoWidth) {
        mPhotoWidth = photoWidth;
    }

    public class ItemViewHolder extends ViewHolder<PhotoPath> {

        private ImageView mPhoto;
        private View mPhotoCard;
        private View mPhotoStub;
        private View mPhotoDelete;
        private ProgressBar mPhotoProgress;
        private View mPhotoContainer;
        private View mPhotoContainerInner;

        ItemViewHolder(View view) {
            super(view);
            mPhoto = view.findViewById(R.id.item_upload_photo_secondary_photo);
            mPhotoCard = view.findViewById(R.id.item_upload_photo_secondary_card);
            mPhotoStub = view.findViewById(R.id.item_upload_photo_secondary_stub);
            mPhotoDelete = view.findViewById(R.id.item_upload_photo_secondary_delete);
            mPhotoProgress = view.findViewById(R.id.item_upload_photo_secondary_progress);
            mPhotoContainer = view.findViewById(R.id.item_upload_photo_secondary_container);
            mPhotoContainerInner = view.findViewById(R.id.item_upload_photo_secondary_container_inner);
        }

        @Override
        public void fillData(PhotoPath photoPath, final int position) {
            itemView.setTag(photoPath);
            if (photoPath != null) {
                ImageUtils.setImageByUrl(photoPath.getPath(), mPhoto);
                mPhotoStub.setVisibility(View.GONE);
                mPhotoProgress.setVisibility(View.VISIBLE);
                mPhotoCard.setVisibility(View.VISIBLE);
                mPhotoDelete.setVisibility(View.VISIBLE);
                // A filled slot clears the container listener, so a holder that was earlier bound
                // to an empty slot no longer opens the add dialog.
                mPhotoContainer.setOnClickListener(null);
            } else {
                mPhotoStub.setVisibility(View.VISIBLE);
                mPhotoProgress.setVisibility(View.GONE);
                mPhotoCard.setVisibility(View.GONE);
                mPhotoDelete.setVisibility(View.GONE);
                mPhotoContainer.setOnClickListener(mShowAddPhotosDialogListener);
            }

            // Margins are reassigned on every bind, because a recycled holder keeps whatever its
            // previous position set.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) mPhotoContainer.getLayoutParams();

            if (position == 0) {
                // The original margins are captured once, from the first item
                if (init) {
                    FrameLayout.LayoutParams innerLayoutParams = (FrameLayout.LayoutParams) mPhotoContainerInner.getLayoutParams();
                    // Example: with an additional margin of 40 and an inner right margin of 8, the
                    // last item gets a right margin of 32, while the first item's left margin
                    // stays 40.
                    mAdditionalMarginRight -= innerLayoutParams.rightMargin;
                    mInitialRightMargin = params.rightMargin;
                    mInitialLeftMargin = params.leftMargin;
                    init = false;
                }

                params.leftMargin = mAdditionalMarginLeft;
                params.rightMargin = mInitialRightMargin;
            } else if (position == getItemCount() - 1 && getItemCount() > 2) {
                params.leftMargin = mInitialLeftMargin;
                params.rightMargin = mAdditionalMarginRight;
            } else {
                params.leftMargin = mInitialLeftMargin;
                params.rightMargin = mInitialRightMargin;
            }

            params.width = mPhotoWidth;

            mPhotoContainer.setLayoutParams(params);

            mPhotoDelete.setOnClickListener(v -> {
                // The fragment receives position plus one, so the slot at position 0 removes path
                // 1. The position is captured at bind time, and the views are refreshed after the
                // removal.
                mFrUploadPhotos.removePhotoPath(position + 1);
                mFrUploadPhotos.updatePhotoViews();
            });
        }
    }
}
