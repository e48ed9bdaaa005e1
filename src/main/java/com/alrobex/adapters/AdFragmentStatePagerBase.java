/*
 * Base for fragment pagers that keeps the fragments' saved states out of the adapter's saved
 * bundle and lets callers fetch the fragments around a ViewPager's current page. Every lookup goes
 * through instantiateItem, which returns the fragment the adapter already holds for a position or
 * builds one through getItem. For that reason callers must pass the ViewPager this adapter is
 * attached to. Neighbours outside the valid range come back as null or are left out of the result
 * instead of throwing.
 */
package com.alrobex.adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Basic adapter
 */
public abstract class AdFragmentStatePagerBase extends FragmentStatePagerAdapter {

    public AdFragmentStatePagerBase(FragmentManager fm) {
        super(fm);
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Replacing the "states" entry with null keeps the per-fragment saved states out of the
        // bundle this adapter hands back for restoration.
        Bundle state = (Bundle) super.saveState();
        if (state != null) {
            state.putParcelableArray("states", null); // Never save this state
        }
        return state;
    }

    public Fragment getPreviousFragment(@NonNull ViewPager vp){
        try {
            // On the first page this asks for position -1, and the IndexOutOfBoundsException that
            // follows is turned into a null result.
            return (Fragment) this.instantiateItem(vp, vp.getCurrentItem() - 1);
        } catch (IndexOutOfBoundsException aiobe){
            return null;
        }
    }

    public Fragment getCurrentFragment(@NonNull ViewPager vp){
        return (Fragment) this.instantiateItem(vp, vp.getCurrentItem());
    }

    public Fragment getNextFragment(@NonNull ViewPager vp){
        try {
            return (Fragment) this.instantiateItem(vp, vp.getCurrentItem() + 1);
        } catch (IndexOutOfBoundsException aiobe){
            return null;
        }
    }

    public List<Fragment> getAllDrawnFragments(@NonNull ViewPager vp) {
        List<Fragment> fragments = new ArrayList<>();
        int currentPosition = vp.getCurrentItem();
        int offsetLeft = vp.getOffscreenPageLimit();
        int offsetRight;
        // When a page is narrower than the pager and the offscreen limit is at most 1, more than
        // one neighbour can be on screen per side, so the range widens to two. For example, page 5
        // with limit 1 and width 0.8 covers positions 3 to 7, while width 1 covers 4 to 6.
        float offset = getPageWidth(vp.getCurrentItem());

        if (offset < 1 && offsetLeft <= 1) {
            offsetRight = 2;
        } else {
            offsetRight = offsetLeft;
        }

        int maxOffset = currentPosition + offsetRight;
        int minOffset = currentPosition - offsetRight;

        for (int i = minOffset; i <= maxOffset; i++) {
            // Only the upper bound is checked here. Positions below zero are left to the catch
            // blocks, which drop any position that throws IndexOutOfBoundsException or
            // NullPointerException.
            if (i < getCount()) {
                try {
                    Fragment fragment = (Fragment) this.instantiateItem(vp, i);
                    fragments.add(fragment);
                } catch (IndexOutOfBoundsException aiobe) {
                } catch (NullPointerException npe) {
                }
            }
        }

        return fragments;
    }

}
