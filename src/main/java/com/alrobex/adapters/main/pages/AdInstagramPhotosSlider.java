/*
 * Pages through a list of photo strings, one fragment per entry, made by
 * FrInstagramPhoto.getInstance from the string at that position. The given list is kept as is, so
 * the page count follows its size.
 */
package com.alrobex.adapters.main.pages;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.fragments.main.pages.FrInstagramPhoto;

import java.util.List;

public class AdInstagramPhotosSlider extends AdFragmentStatePagerBase {

    private List<String> mInstagramPhotos;

    public AdInstagramPhotosSlider(FragmentManager fm, List<String> instagramPhotos) {
        super(fm);
        mInstagramPhotos = instagramPhotos;
    }

    @Override
    public int getCount() {
        return mInstagramPhotos.size();
    }

    @Override
    public Fragment getItem(int position) {
        return FrInstagramPhoto.getInstance(mInstagramPhotos.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Forces every page to be rebuilt on each data-set change.
        return POSITION_NONE;
    }
}
