package com.alrobex.fragments.main.connections;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.adapters.decorators.swipe.SwipeMenuItemDecorator;
import com.alrobex.adapters.main.connections.AdFavedMe;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.ViewerRelatedNotifications;
import com.alrobex.presenters.for_fragments.main.connections.PresenterFrFavedMe;
import com.alrobex.utils.SystemUtils;

import kotlin.Unit;

/**
 * List of profiles from People.getFavedMe() whose fav_add notifications feed the newFavAddCount
 * and newNotificationsCount counters.
 */
public class FrFavedMe extends FrConnectionUsersBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleId = R.string.toolbar_title_faved_me;
        mEmptyMessageId = R.string.empty_view_description_faved_me;
        mEmptyImageId = R.drawable.ic_no_result_faved_me_136dp;
        mPresenter = new PresenterFrFavedMe(this);
        mAdapter = new AdFavedMe(profile -> {
            // A tap while a swipe menu is open only closes that menu and does not open the
            // profile.
            if (swipeMenuItemDecoration.getState() == SwipeMenuItemDecorator.State.CLOSED) {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    // A running refresh is stopped and the presenter unsubscribed before leaving,
                    // so a late refresh result does not land on this list.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mPresenter.unsubscribe();
                }
                openFragmentForResult(FrUser.getInstance(profile), 18);
                // The badge is cleared after the profile fragment is opened, with the unread count
                // taken off the counters first.
                markNotificationAsViewed(profile);
                hideKeyboard();
            }
            swipeMenuItemDecoration.closeLastOpened();
            return Unit.INSTANCE;
        },
                () -> {
                    swipeMenuItemDecoration.toggleSwipeMenu();
                    return Unit.INSTANCE;
                }, profile -> {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
                mPresenter.unsubscribe();
            }
            mPresenter.delayedChat(profile);
            // Chat opens directly for VIP viewers, when the profile allows messages, or when the
            // presenter's flag allows it; otherwise the purchase screen opens with
            // R.id.open_chat_after_subscribe and the profile id.
            if(Data.PROFILE.getIsVip() || profile.getViewerRelated().getCanSendMessage() || mPresenter.isShowBuyVipOnTapWordNotClickButtonChat()){
                openFragmentForResult(FrChat.getInstance(profile), 17);
            }else {
               openFragmentSingle(SystemUtils.getPurchaseFragment(mPresenter, 1, R.id.open_chat_after_subscribe, profile.getId(), null));
            }

            swipeMenuItemDecoration.closeLastOpened();
            return Unit.INSTANCE;
        }, profile -> {
            removeUser(profile);
            swipeMenuItemDecoration.closeLastOpened();
            return Unit.INSTANCE;
        },
                mPresenter.isShowActivityStatus());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        checkActivateAccountLayer();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void markAllNotificationsAsViewed(){
        // The section's whole count comes off the total. For example, 10 total and 3 new faves
        // leave 7 total and 0 new faves.
        mCounters.newNotificationsCount = mCounters.newNotificationsCount - mCounters.newFavAddCount;
        mCounters.newFavAddCount = 0;
        updateNotificationsCounters();
        // markBadge is passed false because the section count was already taken off above, and
        // subtracting each badge again would count it twice.
        for (PeopleAroundProfile profile : getProfilesManager()) {
            markBadge(profile, false);
        }
        updateMarkAllVisibility();
        // A null id marks every fav_add notification as viewed, not just one profile's.
        mPresenter.markNotificationAsViewed(null, Constants.NotificationType.fav_add);
    }
    @Override
    public void markNotificationAsViewed(PeopleAroundProfile profile) {
        markBadge(profile, true);
        mPresenter.markNotificationAsViewed(profile.getId(), Constants.NotificationType.fav_add);
    }

    @Override
    protected boolean hasNextPage() {
        return People.getFavedMe().hasNextPage();
    }

    @Override
    public People getProfilesManager() {
        return People.getFavedMe();
    }

    @Override
    protected boolean isMarkAllVisible() {
        return mCounters.newFavAddCount != 0;
    }

    @Override
    protected void removeUserInternal(PeopleAroundProfile profile) {
        super.removeUserInternal(profile);
        // The unread count is read here after the super call, and is then zeroed so it cannot be
        // subtracted a second time.
        decrementCounters(profile.getViewerRelated().getNotifications().favorite.unreadCount);
        profile.getViewerRelated().getNotifications().favorite.unreadCount = 0;
    }

    @Override
    protected void decrementCounters(int newReservsQty){
        // There is no lower bound, so the counters can go below zero if they drift from the badge
        // values.
        mCounters.newFavAddCount = mCounters.newFavAddCount - newReservsQty;
        mCounters.newNotificationsCount = mCounters.newNotificationsCount - newReservsQty;
        updateMarkAllVisibility();
        updateNotificationsCounters();
    }

    private void markBadge(PeopleAroundProfile profile, boolean withDecrement){
        // A profile with null notifications gets no badge change and no counter change.
        if(profile.getViewerRelated().getNotifications() != null) {
            ViewerRelatedNotifications notifications = profile.getViewerRelated().getNotifications();
            if (notifications.favorite.unreadCount > 0) {
                if(withDecrement) decrementCounters(profile.getViewerRelated().getNotifications().favorite.unreadCount);
                notifications.favorite.unreadCount = 0;
                // The row is redrawn at the profile's current index in the list.
                mAdapter.notifyItemChanged(getProfilesManager().indexOf(profile));
            }
        }
    }
}
