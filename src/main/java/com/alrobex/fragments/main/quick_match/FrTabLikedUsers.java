/*
 * Shows the liked users of the quick match section as a list built on FrUsersListBase. onCreate
 * sets the empty-state resources, the layout and the footer text, creates the presenter, and
 * builds an adapter whose four callbacks handle a row tap, a swipe-menu toggle, a chat request and
 * a removal. Each of these callbacks closes the swipe menu through the shared decorator, and the
 * tap and chat callbacks first stop any running refresh. Paging reads People.getLikedUsers(). The
 * footer button's text and action depend on the quick matches list instead.
 */
package com.alrobex.fragments.main.quick_match;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.activities.AcMain;
import com.alrobex.adapters.decorators.swipe.SwipeMenuItemDecorator;
import com.alrobex.adapters.main.quick_match.AdLikedUsers;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.presenters.for_fragments.main.quick_match.PresenterFrTabLikedUsers;
import com.alrobex.utils.SystemUtils;

import kotlin.Unit;

public class FrTabLikedUsers extends FrUsersListBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleId = 0;
        mEmptyMessageId = R.string.empty_view_description_liked_users;
        mEmptyImageId = R.drawable.ic_no_result_liked_users_136dp;

        mPresenter = new PresenterFrTabLikedUsers(this);

        FrTabLikedUsers self = this;

        // The adapter takes four callbacks: row tap, swipe-menu toggle, chat and removal. The last
        // argument is the presenter's activity-status flag. Each callback returns Unit.INSTANCE
        // because the adapter expects Kotlin function types.
        mAdapter = new AdLikedUsers(
                (profile) -> {

                    // A tap opens the profile only while the swipe menu is closed. If a menu is
                    // open, the tap just closes it through closeLastOpened below.
                    if (swipeMenuItemDecoration.getState() == SwipeMenuItemDecorator.State.CLOSED) {
                        // Before navigating away, a running pull-to-refresh has its spinner
                        // stopped and the presenter's subscription dropped.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mPresenter.unsubscribe();
                        }
                        // Request code 18 is also the code FrTabMatches uses when it opens a
                        // profile.
                        openFragmentForResult(FrUser.getInstance(profile), 18);
                        hideKeyboard();
                    }

                    swipeMenuItemDecoration.closeLastOpened();
                    return Unit.INSTANCE;
                },
                () -> {

                    swipeMenuItemDecoration.toggleSwipeMenu();
                    return Unit.INSTANCE;
                },
                (profile) -> {

                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mPresenter.unsubscribe();
                    }
                    // delayedChat is called before the access check, whichever branch follows.
                    mPresenter.delayedChat(profile);

                    // Chat opens directly if the viewer is VIP, if the profile allows messaging,
                    // or if the presenter's flag is set. Otherwise a purchase screen opens with
                    // source CHAT_QM_I_LIKE, the open-chat-after-subscribe id and the profile id.
                    if (Data.PROFILE.getIsVip()
                            || profile.getViewerRelated().getCanSendMessage() || mPresenter.isShowBuyVipOnTapWordNotClickButtonChat()) {
                        openFragmentForResult(FrChat.getInstance(profile), 17);
                    } else {
                        final Constants.SubPurchasePropertyValue fromSource = Constants.SubPurchasePropertyValue.CHAT_QM_I_LIKE;
                        self.openFragmentSingle(
                                SystemUtils.getPurchaseFragment(mPresenter, 1,
                                        R.id.open_chat_after_subscribe, profile.getId(), fromSource)
                        );
                    }
                    swipeMenuItemDecoration.closeLastOpened();
                    return Unit.INSTANCE;
                },
                (profile) -> {
                    removeUser(profile);
                    swipeMenuItemDecoration.closeLastOpened();

                    return Unit.INSTANCE;
                },
                mPresenter.isShowActivityStatus());

        mLayoutId = R.layout.layout_users_list;
        mFooterButtonText = R.string.footer_button_browse_matches;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateFooterButtonText();
    }

    /**
     * Rebinds the adapter to the liked-users manager and redraws the whole list.
     */
    public void updateAdapter() {
        mAdapter.swap(getProfilesManager());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns early when no footer button is set. The decision reads the quick matches list: if it
     * has another page or any loaded item, the button switches the host to its matches tab. An
     * empty list with no next page sends the button back to people nearby.
     */
    void updateFooterButtonText() {
        if (mFooterButton == null) return;
        FrTabLikedUsers self = this;

        if (People.getQuickMatches().hasNextPage() || People.getQuickMatches().size() > 0) {
            mFooterButton.setText(R.string.footer_button_browse_matches);
            mFooterButton.setOnClickListener(view -> {
                // The host is looked up at click time. The action runs only if the activity's
                // current fragment is a FrQuickMatch.
                AcMain acMain = (AcMain) self.getActivity();
                if (acMain != null && acMain.getCurrentFragment() instanceof FrQuickMatch) {
                    ((FrQuickMatch) acMain.getCurrentFragment()).checkMatchesTab();
                }
            });
        } else {
            mFooterButton.setText(R.string.footer_button_browse_singles);
            mFooterButton.setOnClickListener(view -> self.backToPeopleNearby());
        }

    }

    @Override
    protected boolean hasNextPage() {
        return People.getLikedUsers().hasNextPage();
    }

    @Override
    public People getProfilesManager() {
        return People.getLikedUsers();
    }
}
