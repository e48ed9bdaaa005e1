/*
 * Shows a nearby person's answers in a tabbed pager and, while that person still has questions the
 * viewer has not answered, adds a play button that opens FrQuestions for a result. The profile
 * arrives under the "people_around_profile" argument key and is handed on to the questions screen
 * under the same key. When that screen returns with request code 11, each tab page the adapter has
 * drawn reloads its answers, and the play button is hidden once the unanswered count reaches zero.
 */
package com.alrobex.fragments.main.people_nearby.answers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dating.justmen.R;
import com.google.android.material.tabs.TabLayout;
import com.alrobex.adapters.main.people_nearby.pages.AdAnswersSlider;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersBase;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.UiUtils;

public class FrAnswers extends FrBase {
    private PeopleAroundProfile mPeopleAroundProfile;
    private AdAnswersSlider mAdapter;
    private ViewPager mViewPager;
    private View mActionPlay;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding a parcelable under this key; a fragment created without
        // arguments fails here, since getArguments() returns null.
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_answers);
        initToolbar(view);
        // initViewPager must run before initTabLayout, which links the tabs to mViewPager.
        initViewPager(view);
        initTabLayout(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11 is the request code openQuestions uses; resultCode is not checked, and other request
        // codes go to the base class.
        if (requestCode == 11) {
            for (Fragment fragment : mAdapter.getAllDrawnFragments(mViewPager)) {
                ((FrTabAnswersBase) fragment).updateAnswers();
            }
            Integer noAnswerTotalCount = mPeopleAroundProfile.getAnswersAll().getNoAnswerTotalCount();
            // mActionPlay stays null when initToolbar added no button, which happens when the
            // count was null or zero at view creation.
            if (noAnswerTotalCount != null && noAnswerTotalCount == 0 && mActionPlay != null) {
                mActionPlay.setVisibility(View.GONE);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initToolbar(View view) {
        Integer noAnswerTotalCount = mPeopleAroundProfile.getAnswersAll().getNoAnswerTotalCount();
        // A null count means the total is unknown, so no play button is offered.
        if (noAnswerTotalCount != null && noAnswerTotalCount > 0) {
            Toolbar toolbar = view.findViewById(R.id.toolbar);
            mActionPlay = toolbar.addButton(R.string.toolbar_action_play, (Toolbar.OnTextClickListener) this::openQuestions);
        }
    }

    public void openQuestions() {
        openFragmentForResult(getFragmentQuestions(), 11);
    }

    private Fragment getFragmentQuestions() {
        FrQuestions frQuestions = new FrQuestions();
        Bundle arguments = new Bundle();
        arguments.putParcelable("people_around_profile", mPeopleAroundProfile);
        frQuestions.setArguments(arguments);
        return frQuestions;
    }

    private void initViewPager(View view) {
        mAdapter = new AdAnswersSlider(getActivity(), getChildFragmentManager(), mPeopleAroundProfile);
        mViewPager = view.findViewById(R.id.view_pager_partner_answers_slider);
        mViewPager.setPageMargin(UiUtils.convertDpToPx(2));
        // Keeps up to two pages on each side of the current one alive instead of rebuilding them
        // on swipe.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
    }

    private void initTabLayout(View view) {
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // Tabs and their titles are taken from the adapter attached in initViewPager.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }
}
