/*
 * Shows one photo of a profile as a zoomable page hosted in FrPartnerPhotosSlider. getInstance
 * stores the pager position and profile in the fragment arguments, onCreate reads them back, and
 * onCreateView picks the photo at that position from the profile's photo edges. A private photo
 * seen by a non-VIP viewer gets a lock overlay from the image-load callback and is made
 * non-zoomable. Taps on the page ask the parent slider to change its hiding mode.
 */
package com.alrobex.fragments.main.people_nearby.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.people_nearby.photos.FrPartnerPhotosSlider;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotoBig;
import com.alrobex.models.PhotosNode;
import com.alrobex.utils.ImageUtils;

public class FrPartnerPhoto extends FrBase {

    private int mPosition;
    private PeopleAroundProfile mPeopleAroundProfile;

    /**
     * Values go through arguments so the fragment can be recreated by the system with the same
     * position and profile; the keys must match the ones read in onCreate.
     */
    public static Fragment getInstance(int position, PeopleAroundProfile peopleAroundProfile) {
        Bundle bundle = new Bundle();
        bundle.putInt("view_pager_position", position);
        bundle.putParcelable("people_around_profile", peopleAroundProfile);
        Fragment fragment = new FrPartnerPhoto();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt("view_pager_position");
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        View v = initView(inflater, R.layout.fr_page_partner_photo);
        initPhoto(v);
        return v;
    }

    private void initPhoto(View v) {
        // mPosition must be a valid index into the edges list, otherwise get throws
        // IndexOutOfBoundsException.
        PhotosNode photosNode = mPeopleAroundProfile.getPhotos().getEdges().get(mPosition).getNode();
        PhotoBig photoBig = photosNode.getPhotoBig();
        boolean isPrivate = photosNode.getPrivate();

        PhotoView photoView = v.findViewById(R.id.photo);
        // The overlay is set up inside the callback given to setImageByUrl, and
        // Data.PROFILE.getIsVip is read when that callback runs, while the zoom check below reads
        // it during initPhoto.
        ImageUtils.setImageByUrl(this, photoBig.getUrl(), photoView, bitmap -> {
            if(isPrivate && !Data.PROFILE.getIsVip()) {
                ViewGroup lockLayout = v.findViewById(R.id.lock_layout);
                lockLayout.setVisibility(View.VISIBLE);
                TextView lockDescription = v.findViewById(R.id.lock_description);
                // lock_description is a format string whose placeholder takes the profile's first
                // name.
                lockDescription.setText(String.format(getString(R.string.lock_description), mPeopleAroundProfile.getFirstName()));
            }
        });

        View.OnClickListener toolbarVisibilityListener = vw -> {
            // The cast requires this fragment to be a child of FrPartnerPhotosSlider; any other
            // parent makes a tap throw ClassCastException.
            FrPartnerPhotosSlider fr = (FrPartnerPhotosSlider) getParentFragment();
            fr.changeHidingMode(isPrivate);
        };

        // The container always toggles hiding mode; a locked private photo is not zoomable,
        // so the photo itself only needs the listener when it is not locked
        ViewGroup photoContainer = v.findViewById(R.id.photo_container);
        photoContainer.setOnClickListener(toolbarVisibilityListener);
        if(isPrivate && !Data.PROFILE.getIsVip()) photoView.setZoomable(false);
        else photoView.setOnClickListener(toolbarVisibilityListener);
    }
}
