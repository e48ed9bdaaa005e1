/*
 * Supplies three quick-match tabs to a fragment pager. The constructor resolves the tab titles
 * from string resources once, and the size of that title list is the page count. Each position
 * maps to a newly created tab fragment whose title comes from the same index. Because
 * getItemPosition returns POSITION_NONE, a data-change notification makes the pager drop and
 * recreate every page.
 */
package com.alrobex.adapters.main.quick_match.pages;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justmen.R;
import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.fragments.main.quick_match.FrTabLikedMe;
import com.alrobex.fragments.main.quick_match.FrTabLikedUsers;
import com.alrobex.fragments.main.quick_match.FrTabMatches;

import java.util.ArrayList;
import java.util.List;

public class AdQuickMatchSlider extends AdFragmentStatePagerBase {

    private List<String> mTitles;

    public AdQuickMatchSlider(Context context, FragmentManager fm) {
        super(fm);
        mTitles = new ArrayList<String>() {{
            add(context.getString(R.string.tab_layout_title_quick_match_matches));
            add(context.getString(R.string.tab_layout_title_quick_match_liked_me));
            add(context.getString(R.string.tab_layout_title_quick_match_i_like));
        }};
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Case order must match the title order set in the constructor. Positions past 2 return
        // null, but the pager does not ask for them while three titles exist.
        switch (position) {
            case 0:
                return new FrTabMatches();
            case 1:
                return new FrTabLikedMe();
            case 2:
                return new FrTabLikedUsers();
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

}
