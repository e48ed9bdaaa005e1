/*
 * Hosts a ViewPager of quick-match tabs, a TabLayout and a badge counting new photo likes.
 * Activity results go to the current page when it is FrTabMatches, or to the liked-me page, which
 * is found among the adapter's drawn fragments by exact class. Touches on the second tab depend on
 * VIP status: non-VIP users are sent to a purchase screen with request code 28. A successful
 * result from that screen reveals the liked-me page and selects its tab.
 */
package com.alrobex.fragments.main.quick_match;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dating.justmen.R;
import com.google.android.material.tabs.TabLayout;
import com.alrobex.adapters.main.quick_match.pages.AdQuickMatchSlider;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.views.Badge;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.SystemUtils;

import java.util.List;

public class FrQuickMatch extends FrBase {

    private AdQuickMatchSlider mAdapter;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private Badge mLikedMeBadge;

    /**
     * Created in onCreate, before any view exists, and used here only to build the purchase
     * fragment.
     */
    private PresenterBase mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_quick_match);

        // Toolbar Init
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.updateBadge();

        initViewPager(view);
        initTabLayout(view);
        initLikedMeBadge(view);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result before routing. When the current page is FrTabMatches, only codes
        // 26, 27 and 18 act and nothing reaches super. Otherwise code 28 with RESULT_OK is handled
        // here, and every other result goes to super.
        checkActivateAccountLayer();
        Fragment currentFragment = mAdapter.getCurrentFragment(mViewPager);
        if (currentFragment instanceof FrTabMatches) {
            FrTabMatches frTabMatches = (FrTabMatches) currentFragment;
            switch (requestCode) {
                case 26:
                    if (resultCode == Activity.RESULT_OK) {
                        frTabMatches.getQuickMatchDeck().dismissCard();
                    }
                    break;
                case 27:
                    frTabMatches.getQuickMatchDeck().updateUndoLastAction();
                    break;
                case 18:
                    frTabMatches.getQuickMatchDeck().resetTopProfileDetails();
                    // Top-profile details are reset for any result with code 18. The stamp
                    // animates only on RESULT_OK, and qm_like defaults to false when the extra is
                    // absent.
                    if (resultCode == Activity.RESULT_OK) {
                        boolean like = data.getBooleanExtra("qm_like", false);
                        frTabMatches.getQuickMatchDeck().animateBigStamp(like);
                    }
                    break;
            }
        } else if (requestCode == 28 && resultCode == Activity.RESULT_OK) {
            FrTabLikedMe frTabLikedMe = (FrTabLikedMe) getPage(FrTabLikedMe.class);
            if (frTabLikedMe != null) {
                frTabLikedMe.updateLayoutVisibility();
            }
            // Index 1 is the same second tab whose touch listener sent the user to purchase.
            TabLayout.Tab likedMe = mTabLayout.getTabAt(1);
            if (likedMe != null) {
                likedMe.select();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initViewPager(View view) {
        mAdapter = new AdQuickMatchSlider(getActivity(), getChildFragmentManager());

        mViewPager = view.findViewById(R.id.view_pager_quick_matches_slider);
        mViewPager.setAdapter(mAdapter);
        // Keeps up to two pages on each side of the current one alive, so other tabs' pages can
        // stay drawn and be found by getPage.
        mViewPager.setOffscreenPageLimit(2);
    }

    private void initTabLayout(View view) {
        mTabLayout = ((TabLayout) view.findViewById(R.id.tab_layout));
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(1).setOnTouchListener((v, event) -> {
            // Child 0 of the TabLayout is its tab strip, and this listener sits on that strip's
            // second child. For VIP users it refreshes the liked-me page and returns false, so
            // normal tab selection goes ahead. For anyone else it consumes every event, so the tab
            // is never selected, and it opens the purchase screen on ACTION_UP.
            if (Data.PROFILE.getIsVip()) {
                FrTabLikedMe frTabLikedMe = (FrTabLikedMe) getPage(FrTabLikedMe.class);
                if (frTabLikedMe != null) {
                    frTabLikedMe.updateLayoutVisibility();
                }
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                openFragmentSingleForResult(SystemUtils.getPurchaseFragment(mPresenter, 3, Constants.SubPurchasePropertyValue.QM_LIKED_ME), 28);
            }
            return true;
        });

        ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(2).setOnTouchListener((v, event) -> {
            // Refreshes the liked-users page when the finger lifts, and returns false so the tap
            // still selects the tab.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                FrTabLikedUsers frTabLikedUsers = (FrTabLikedUsers) getPage(FrTabLikedUsers.class);
                if (frTabLikedUsers != null) {
                    frTabLikedUsers.updateAdapter();
                }
            }
            return false;
        });
    }

    private void initLikedMeBadge(View view) {
        mLikedMeBadge = ((Badge) view.findViewById(R.id.liked_me_badge));
        updateBadge();
    }

    /**
     * Needs initLikedMeBadge to have run first. FrTabLikedMe also calls it when that page's
     * notifications change.
     */
    public void updateBadge() {
        mLikedMeBadge.setCount(Data.PROFILE.getCounters().newPhotoLikesCount);
    }

    /**
     * Returns true only if the liked-me page is drawn and its adapter existed to be refreshed; the
     * badge updates either way.
     */
    public boolean refreshLikedMe() {
        updateBadge();
        FrTabLikedMe frTabLikedMe = (FrTabLikedMe) getPage(FrTabLikedMe.class);
        return frTabLikedMe != null && frTabLikedMe.updateAdapter();
    }

    private FrBase getPage(Class<? extends FrBase> frClazz) {
        List<Fragment> fragments = mAdapter.getAllDrawnFragments(mViewPager);
        for (Fragment fragment : fragments) {
            // Classes are compared exactly, so a subclass of frClazz does not match; the method
            // returns null when no drawn page matches.
            if (fragment != null && fragment.getClass() == frClazz) {
                return (FrBase) fragment;
            }
        }
        return null;
    }

    public void checkMatchesTab() {
        mViewPager.setCurrentItem(0);
    }

    public void updateFooterButtonText() {
        List<Fragment> fragments = mAdapter.getAllDrawnFragments(mViewPager);
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                if (fragment instanceof FrTabLikedMe) {
                    ((FrTabLikedMe) fragment).updateFooterButtonText();
                } else if (fragment instanceof FrTabLikedUsers) {
                    ((FrTabLikedUsers) fragment).updateFooterButtonText();
                }
            }
        }
    }

}
