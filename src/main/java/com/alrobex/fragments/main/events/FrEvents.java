/*
 * Hosts the events tabs: a ViewPager filled by AdEventsSlider with a TabLayout bound to it, a
 * filter button on the toolbar and a badge. The starting page comes from arguments read in
 * onCreate before the view is built. A result from the filter screen resets the shared
 * EventsManager events and rebuilds the pages, while page switches and request 41 ask the current
 * tab fragment to refresh its adapter. updateBadge and openNearbyEvents are public and touch views
 * set up in onViewCreated, so they need it to have run first.
 */
package com.alrobex.fragments.main.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dating.justmen.R;
import com.google.android.material.tabs.TabLayout;
import com.alrobex.activities.AcMain;
import com.alrobex.adapters.main.pages.AdEventsSlider;
import com.alrobex.constants.Data;
import com.alrobex.constants.EventsManager;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.pages.events.FrTabEventsBase;
import com.alrobex.ui.views.Badge;
import com.alrobex.ui.views.Toolbar;

public class FrEvents extends FrBase {

    public static FrEvents getInstance(int viewPagerPosition) {
        Bundle args = new Bundle();
        args.putSerializable("view_pager_position", viewPagerPosition);
        FrEvents fragment = new FrEvents();
        fragment.setArguments(args);
        return fragment;
    }

    private ViewPager mViewPager;
    private AdEventsSlider mAdapter;
    /**
     * Starting tab index, read from arguments in onCreate.
     */
    private int mInitialPosition;
    private ImageView mFilter;
    private Badge mNewBadge;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInitialPosition = getArguments().getInt("view_pager_position");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView(inflater, R.layout.fr_events);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar(view);
        initViewPager(view);
        initTabLayout(view);
        initNewBadge(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Result from the filter screen opened by the toolbar button; only RESULT_OK swaps the
            // icon, clears the cached events and rebuilds the pages.
            case 40: {
                if (resultCode == Activity.RESULT_OK) {
                    mFilter.setImageResource(getToolbarFilterImage());
                    EventsManager.resetEvents();
                    mAdapter.notifyDataSetChanged();
                }
            }
            break;
            // Any result code refreshes the visible tab; the current page is cast to
            // FrTabEventsBase, so every page must be one.
            case 41: {
                FrTabEventsBase fragment = (FrTabEventsBase) mAdapter.getCurrentFragment(mViewPager);
                fragment.updateAdapter();
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void initToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The button is kept in mFilter so its icon can change after filtering.
        mFilter = toolbar.addButton(getToolbarFilterImage(), (Toolbar.OnImageClickListener) () -> openFragmentForResult(new FrEventsFilter(), 40));
    }

    private int getToolbarFilterImage() {
        // Shows a different icon depending on whether the filter still holds its initial values.
        return EventsManager.isFilterHasInitialValues() ? R.drawable.ic_search_settings_blue_24dp : R.drawable.ic_search_settings_bubble_blue_24dp;
    }

    private void initViewPager(View view) {
        mAdapter = new AdEventsSlider(getActivity(), getChildFragmentManager());
        mViewPager = view.findViewById(R.id.view_pager_events_slider);
        // Keeps two pages on each side of the current one alive, so neighbouring tabs are not
        // rebuilt on a swipe.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mAdapter);
        // The current item is set before the listener is added, so the starting position does not
        // reach onPageSelected.
        mViewPager.setCurrentItem(mInitialPosition);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tells the newly current tab to refresh for its position.
                FrTabEventsBase fragment = (FrTabEventsBase) mAdapter.getCurrentFragment(mViewPager);
                fragment.updateAdapter(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTabLayout(View view) {
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // The tabs take their count and titles from the pager's adapter, so initViewPager must run
        // first.
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    }

    private void initNewBadge(View view) {
        mNewBadge = view.findViewById(R.id.new_badge);
        updateBadge();
    }

    /**
     * Sets the badge count from the profile counters only when the host AcMain reports that this
     * is not the first session; otherwise the badge is left unchanged.
     */
    public void updateBadge() {
        if (getActivity() != null) {
            boolean isHide = !((AcMain) getActivity()).isNotFirstSession();
            if (!isHide) {
                mNewBadge.setCount(Data.PROFILE.getCounters().newEventsCount);
            }
        }
    }

    public void openNearbyEvents() {
        // Switches the pager to its first page.
        mViewPager.setCurrentItem(0);
    }
}
