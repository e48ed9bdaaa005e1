/*
 * Supplies a three-tab pager of event lists. The constructor builds the tab titles once from
 * string resources; that list sets the page count and labels each tab, while getItem creates a new
 * fragment for the matching index.
 */
package com.alrobex.adapters.main.pages;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justmen.R;
import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.fragments.main.pages.events.FrTabEventsInteresting;
import com.alrobex.fragments.main.pages.events.FrTabEventsNearby;
import com.alrobex.fragments.main.pages.events.FrTabEventsNew;

import java.util.ArrayList;
import java.util.List;

public class AdEventsSlider extends AdFragmentStatePagerBase {

    private final List<String> mTitles;

    public AdEventsSlider(Context context, FragmentManager fm) {
        super(fm);
        // Title order must match the cases in getItem: index 0 nearby, 1 new, 2 interesting.
        mTitles = new ArrayList<String>() {
            {
                add(context.getString(R.string.tab_layout_title_event_nearby));
                add(context.getString(R.string.tab_layout_title_event_new));
                add(context.getString(R.string.tab_layout_title_event_interesting));
            }
        };
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FrTabEventsNearby();
            case 1:
                return new FrTabEventsNew();
            case 2:
                return new FrTabEventsInteresting();
        }
        // Reached only for positions outside 0 to 2; getCount reports 3, so the pager should not
        // ask for them.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every existing page as removed after a data-set
        // change, so all tabs are recreated.
        return POSITION_NONE;
    }
}
