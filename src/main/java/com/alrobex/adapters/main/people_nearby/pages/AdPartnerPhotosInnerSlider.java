/*
 * Feeds a pager with one page per loaded photo of a nearby profile, plus a trailing gift page once
 * the photo list is complete. getCount and getItem read the profile's photos on every call, so the
 * pager follows the model as it changes. Photo pages are FrPartnerPhotoInner instances, and the
 * gift page opens with the PROFILE_PHOTOS_SLIDER reason.
 */
package com.alrobex.adapters.main.people_nearby.pages;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerPhotoInner;
import com.alrobex.fragments.main.people_nearby.pages.FrSendGift;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;

import java.util.List;

public class AdPartnerPhotosInnerSlider extends AdFragmentStatePagerBase {

    private PeopleAroundProfile mPeopleAroundProfile;

    public AdPartnerPhotosInnerSlider(FragmentManager fm, PeopleAroundProfile peopleAroundProfile) {
        super(fm);

        mPeopleAroundProfile = peopleAroundProfile;
    }

    @Override
    public int getCount() {
        Photos photos = mPeopleAroundProfile.getPhotos();
        List<PhotosEdge> edges = photos.getEdges();
        boolean hasNextPage = photos.getPageInfo().getHasNextPage();
        boolean isGiftAlreadySentFromGallery = photos.isGiftAlreadySentFromGallery();

        // Adds the gift page only when no further photo page remains and no gift was already sent
        // from the gallery; 4 edges with no next page and no gift give 5 pages, while a pending
        // next page gives 4.
        return !hasNextPage && !isGiftAlreadySentFromGallery ? edges.size() + 1 : edges.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions below the photos' total count show that photo; with a total of 4, position 4
        // gets the gift page.
        if (position < mPeopleAroundProfile.getPhotos().getTotalCount()) {
            return FrPartnerPhotoInner.getInstance(position, mPeopleAroundProfile);
        } else {
            return FrSendGift.getInstance(mPeopleAroundProfile, FrSendGift.Reason.PROFILE_PHOTOS_SLIDER);
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
