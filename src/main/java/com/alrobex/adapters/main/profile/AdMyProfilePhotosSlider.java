/*
 * Pages through the profile's photos as fragments, one page per photo in the total count the
 * profile reports. The loaded edge list can be shorter than that count. Pages past the loaded
 * edges are created with a null URL and filled later by notifyFragments, if the captured Photos
 * object then holds more edges. Created fragments are kept by position so that fill-in can reach
 * them.
 */
package com.alrobex.adapters.main.profile;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.profile.pages.FrMyProfilePhotoSlider;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;

public class AdMyProfilePhotosSlider extends AdFragmentStatePagerBase {
    /**
     * Keyed by page position; getItem overwrites an entry whenever it rebuilds that position.
     */
    private SparseArray<FrMyProfilePhotoSlider> mFragments = new SparseArray<>();
    private Photos mPhotos;

    public AdMyProfilePhotosSlider(FragmentManager fm) {
        super(fm);
        mPhotos = Data.PROFILE.getPhotos();
    }

    @Override
    public Fragment getItem(int position) {
        // With a total count of 5 and 3 loaded edges, positions 3 and 4 get a null URL and stay
        // empty until notifyFragments.
        FrMyProfilePhotoSlider frSlider = FrMyProfilePhotoSlider.getInstance(position < getEdgesSize() ? getPhotoBigUrl(position) : null);
        mFragments.put(position, frSlider);
        return frSlider;
    }

    private String getPhotoBigUrl(int position) {
        PhotosEdge edge = mPhotos.getEdges().get(position);
        if (edge != null && edge.getNode() != null && edge.getNode().getPhotoBig() != null) {
            return edge.getNode().getPhotoBig().getUrl();
        } else {
            return null;
        }
    }

    private int getEdgesSize() {
        return mPhotos.getEdges().size();
    }

    @Override
    public int getCount() {
        return mPhotos.getTotalCount();
    }

    public void notifyFragments() {
        FrMyProfilePhotoSlider fragment;
        for (int i = 0; i < mPhotos.getTotalCount(); i++) {
            fragment = mFragments.get(i);
            // Only fills a fragment that exists, still reports empty, and whose edge now has a big
            // photo with a URL; filled fragments are left alone.
            if (fragment != null && fragment.isEmpty() && (i < getEdgesSize()) && mPhotos.getEdges().get(i).getNode().getPhotoBig() != null && mPhotos.getEdges().get(i).getNode().getPhotoBig().getUrl() != null) {
                fragment.setPhotoUrl(mPhotos.getEdges().get(i).getNode().getPhotoBig().getUrl());
            }
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager drop and rebuild every page whenever it is
        // notified of a data change.
        return POSITION_NONE;
    }
}
