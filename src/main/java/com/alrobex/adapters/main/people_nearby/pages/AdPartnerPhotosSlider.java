/*
 * Drives a pager that shows a nearby profile's photos one per page, ending with a gift page when
 * the list is complete. The profile's photos are read afresh in getCount and getItem on every
 * call. Photo pages come from FrPartnerPhoto, and the gift page is created with the PHOTOS_SLIDER
 * reason, which tells it apart from the inner photo slider.
 */
package com.alrobex.adapters.main.people_nearby.pages;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerPhoto;
import com.alrobex.fragments.main.people_nearby.pages.FrSendGift;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;

import java.util.List;

public class AdPartnerPhotosSlider extends AdFragmentStatePagerBase {

    private PeopleAroundProfile mPeopleAroundProfile;

    public AdPartnerPhotosSlider(FragmentManager fm, PeopleAroundProfile peopleAroundProfile) {
        super(fm);

        mPeopleAroundProfile = peopleAroundProfile;
    }

    @Override
    public int getCount() {
        Photos photos = mPeopleAroundProfile.getPhotos();
        List<PhotosEdge> edges = photos.getEdges();
        boolean hasNextPage = photos.getPageInfo().getHasNextPage();
        boolean isGiftAlreadySentFromGallery = photos.isGiftAlreadySentFromGallery();

        // The extra last page appears only if no next page of photos exists and no gift was sent
        // from the gallery; 6 edges under those conditions give 7 pages, otherwise 6.
        return !hasNextPage && !isGiftAlreadySentFromGallery ? edges.size() + 1 : edges.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each position under getTotalCount maps to the photo at that index; positions at or past
        // it, such as 6 out of a total of 6, open the gift page.
        if (position < mPeopleAroundProfile.getPhotos().getTotalCount()) {
            return FrPartnerPhoto.getInstance(position, mPeopleAroundProfile);
        } else {
            return FrSendGift.getInstance(mPeopleAroundProfile, FrSendGift.Reason.PHOTOS_SLIDER);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
