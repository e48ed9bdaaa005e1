/*
 * Adapts the liked-me list to serve as a quick-match tab. It sets the layout and empty-state
 * resources and hides its whole view for non-VIP profiles. It also refreshes the host FrQuickMatch
 * badge when a notification is viewed or a user is removed, and points its footer button either at
 * browsing singles or at the matches tab. The host is found through AcMain's current fragment, so
 * badge and tab actions happen only while FrQuickMatch is that fragment.
 */
package com.alrobex.fragments.main.quick_match;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.activities.AcMain;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.connections.FrLikedMe;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;

public class FrTabLikedMe extends FrLikedMe {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are assigned after super.onCreate returns, so they are in place before the view is
        // built.
        mTitleId = 0;
        mEmptyMessageId = R.string.empty_view_description_liked_users;
        mEmptyImageId = R.drawable.ic_no_result_liked_users_136dp;
        mLayoutId = R.layout.layout_users_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateFooterButtonText();
        updateLayoutVisibility();
    }

    @Override
    public void markNotificationAsViewed(PeopleAroundProfile peopleAroundProfile) {
        super.markNotificationAsViewed(peopleAroundProfile);
        updateBadge();
    }

    @Override
    protected void removeUserInternal(PeopleAroundProfile peopleAroundProfile) {
        super.removeUserInternal(peopleAroundProfile);
        updateBadge();
    }

    public void updateLayoutVisibility() {
        View view = getView();
        if (view != null) {
            // Pairs with FrQuickMatch's touch gate on the second tab. Before the view exists, or
            // after it is gone, nothing happens.
            view.setVisibility(Data.PROFILE.getIsVip() ? View.VISIBLE : View.GONE);
        }
    }


    private void updateBadge() {
        AcMain acMain = (AcMain) getActivity();
        if (acMain != null && acMain.getCurrentFragment() instanceof FrQuickMatch) {
            ((FrQuickMatch) acMain.getCurrentFragment()).updateBadge();
        }
    }

    public void updateFooterButtonText() {
        if (mFooterButton == null) {
            return;
        }
        // Shows browse singles only when the quick-match list is empty and has no further page. A
        // size of 0 with a next page still available shows browse matches.
        if (!People.getQuickMatches().hasNextPage() && People.getQuickMatches().size() <= 0) {
            mFooterButton.setText(R.string.footer_button_browse_singles);
            mFooterButton.setOnClickListener(v -> backToPeopleNearby());
        } else {
            mFooterButton.setText(R.string.footer_button_browse_matches);
            mFooterButton.setOnClickListener(v -> {
                AcMain acMain = ((AcMain) getActivity());
                if (acMain != null && acMain.getCurrentFragment() instanceof FrQuickMatch) {
                    ((FrQuickMatch) acMain.getCurrentFragment()).checkMatchesTab();
                }
            });
        }
    }

    public boolean updateAdapter() {
        // Returns false before the adapter exists, which lets FrQuickMatch.refreshLikedMe report
        // that nothing was refreshed.
        if (mAdapter != null) {
            mAdapter.swap(getProfilesManager());
            return true;
        }
        return false;
    }

}
