/*
 * Supplies a pager with three answer tabs for one nearby profile: all, same and different. The
 * titles list is built once from string resources and fixes both the tab count and the tab titles,
 * so its order must match the positions handled in getItem. Each page is a fresh tab subclass
 * passed, together with the profile, to FrTabAnswersBase.getInstance.
 */
package com.alrobex.adapters.main.people_nearby.pages;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justmen.R;
import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersAll;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersBase;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersDifferent;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersSame;
import com.alrobex.models.PeopleAroundProfile;

import java.util.ArrayList;
import java.util.List;

public class AdAnswersSlider extends AdFragmentStatePagerBase {

    private List<String> mTitles;
    private PeopleAroundProfile mPeopleAroundProfile;

    public AdAnswersSlider(Context context, FragmentManager fm, PeopleAroundProfile peopleAroundProfile) {
        super(fm);

        // Indexes 0, 1 and 2 here line up with the switch cases in getItem; a title added without
        // a matching case would leave its position with a null fragment.
        mTitles = new ArrayList<String>() {{
            add(context.getString(R.string.tab_layout_title_answers_all));
            add(context.getString(R.string.tab_layout_title_answers_same));
            add(context.getString(R.string.tab_layout_title_answers_different));
        }};

        mPeopleAroundProfile = peopleAroundProfile;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // getCount keeps positions within 0 to 2, so only these three cases are reached.
        switch (position) {
            case 0:
                FrTabAnswersBase all = new FrTabAnswersAll();
                fragment = FrTabAnswersBase.getInstance(mPeopleAroundProfile, all);
                break;
            case 1:
                FrTabAnswersBase same = new FrTabAnswersSame();
                fragment = FrTabAnswersBase.getInstance(mPeopleAroundProfile, same);
                break;
            case 2:
                FrTabAnswersBase different = new FrTabAnswersDifferent();
                fragment = FrTabAnswersBase.getInstance(mPeopleAroundProfile, different);
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * Reporting every fragment as gone makes the pager destroy and recreate its pages on
     * notifyDataSetChanged, building new instances from the stored profile.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
