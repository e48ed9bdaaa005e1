/*
 * Pages through the nearby profiles held in People's shared PeopleAroundProfiles list, one partner
 * page per loaded profile. After the last profile, once no further page of profiles remains, an
 * extra FrNoPeople page closes the list. Count and items are read from the shared list on each
 * call, and pages are narrowed slightly whenever there is more than one.
 */
package com.alrobex.adapters.main.people_nearby.pages;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.fragments.main.people_nearby.pages.FrNoPeople;
import com.alrobex.fragments.main.people_nearby.pages.FrPartnerProfile;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.managers.pageable_lists.PeopleAroundProfiles;
import com.alrobex.models.PeopleAroundProfile;

public class AdPeopleNearbySlider extends AdFragmentStatePagerBase {


    public AdPeopleNearbySlider(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        int count;
        PeopleAroundProfiles profiles = People.getPeopleAroundProfiles();

        // if no other pages and at least one profile on this page
        if (!profiles.hasNextPage() && profiles.size() > 0) {
            // 3 profiles and no next page give 4 pages; with 0 profiles the extra page is not
            // added, so the count is 0.
            count = profiles.size() + 1;
        } else {
            count = profiles.size();
        }

        return count;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        PeopleAroundProfiles profiles = People.getPeopleAroundProfiles();

        // Only the extra last position reaches FrNoPeople; while more profiles can still load,
        // every position maps to a loaded profile.
        if (!profiles.hasNextPage() && position >= profiles.size()) {
            fragment = new FrNoPeople();
        } else {
            PeopleAroundProfile profile = profiles.get(position);
            fragment = FrPartnerProfile.getInstance(profile);
        }

        return fragment;
    }

    @Override
    public float getPageWidth(int position) {
        // With several pages each takes 98% of the pager width, leaving a 2% sliver of the next
        // page visible; a single page fills the full width.
        return getCount() == 1 ? 1f : 0.98f;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
