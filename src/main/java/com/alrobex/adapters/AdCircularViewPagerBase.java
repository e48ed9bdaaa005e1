package com.alrobex.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Generic adapter for circular viewpager
 */
public abstract class AdCircularViewPagerBase<Item> extends AdFragmentStatePagerBase {

    private List<Item> mItems;

    public AdCircularViewPagerBase(FragmentManager fragmentManager, List<Item> items) {
        super(fragmentManager);
        mItems = items;
    }

     @Override
    public Fragment getItem(int position) {
        // Positions run far past the list size, so the index wraps around the list; an empty list
        // makes this modulo divide by zero.
        Item item = mItems.get(position % mItems.size());
        return getFragmentForItem(item);
    }

    public int getCountWithoutFakePages() {
        return mItems.size();
    }

    public void setItems(List<Item> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports an effectively endless page count (none for an empty list) so the pager can keep
        // swiping in either direction; real positions come from the modulo in getItem.
        return mItems.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    protected abstract Fragment getFragmentForItem(Item item);
}
