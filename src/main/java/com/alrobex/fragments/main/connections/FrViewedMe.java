package com.alrobex.fragments.main.connections;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.adapters.decorators.swipe.SwipeMenuItemDecorator;
import com.alrobex.adapters.main.connections.AdViewedMe;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.ViewerRelatedNotifications;
import com.alrobex.presenters.for_fragments.main.connections.PresenterFrViwedMe;
import com.alrobex.utils.SystemUtils;

import kotlin.Unit;

/**
 * List of profiles from People.getViewedMe(), tied to profile_visitor notifications and the
 * newGuestsCount counter.
 */
public class FrViewedMe extends FrConnectionUsersBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleId = R.string.toolbar_title_viewed_me;
        mEmptyMessageId = R.string.empty_view_description_viwed_me;
        mEmptyImageId = R.drawable.ic_no_result_viewed_me_136dp;
        mPresenter = new PresenterFrViwedMe(this);
        mAdapter = new AdViewedMe(profile -> {
            // A tap while a swipe menu is open only closes that menu.
            if (swipeMenuItemDecoration.getState() == SwipeMenuItemDecorator.State.CLOSED) {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    // A running refresh is stopped and the presenter unsubscribed before opening
                    // another screen.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mPresenter.unsubscribe();
                }
                openFragmentForResult(FrUser.getInstance(profile), 18);
                // The visit badge is cleared after opening, with its count taken off the guest
                // total and the overall total.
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
            // Chat opens for VIP viewers, when messaging is allowed, or when the presenter's flag
            // allows it; otherwise the purchase screen opens to resume the chat after subscribing.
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
        // The whole section count comes off the total. For example, 9 total and 4 guests leave 5
        // total and 0 guests.
        mCounters.newNotificationsCount = mCounters.newNotificationsCount - mCounters.newGuestsCount;
        mCounters.newGuestsCount = 0;
        updateNotificationsCounters();
        for (PeopleAroundProfile profile : getProfilesManager()) {
            // false avoids subtracting the per-profile visits again after the section count was
            // already zeroed.
            markBadge(profile, false);
        }
        updateMarkAllVisibility();
        // A null id marks all profile_visitor notifications as viewed.
        mPresenter.markNotificationAsViewed(null, Constants.NotificationType.profile_visitor);
    }
    @Override
    public void markNotificationAsViewed(PeopleAroundProfile profile) {
        markBadge(profile, true);
        mPresenter.markNotificationAsViewed(profile.getId(), Constants.NotificationType.profile_visitor);
    }

    @Override
    protected boolean hasNextPage() {
        return People.getViewedMe().hasNextPage();
    }

    @Override
    public People getProfilesManager() {
        return People.getViewedMe();
    }

    @Override
    protected boolean isMarkAllVisible() {
        return mCounters.newGuestsCount != 0;
    }

    @Override
    protected void removeUserInternal(PeopleAroundProfile profile) {
        super.removeUserInternal(profile);
        // The unread visits are subtracted, then zeroed so they are not subtracted twice.
        ViewerRelatedNotifications notifications = profile.getViewerRelated().getNotifications();
        if (notifications != null) {
            decrementCounters(notifications.profileVisit.unreadCount);
            notifications.profileVisit.unreadCount = 0;
        }
    }

    @Override
    protected void decrementCounters(int newReservsQty){
        // There is no lower bound, so the counters can go negative if they are out of sync.
        mCounters.newGuestsCount = mCounters.newGuestsCount - newReservsQty;
        mCounters.newNotificationsCount = mCounters.newNotificationsCount - newReservsQty;
        updateMarkAllVisibility();
        updateNotificationsCounters();
    }

    private void markBadge(PeopleAroundProfile profile, boolean withDecrement){
        // A profile with null notifications is left unchanged.
        if(profile.getViewerRelated().getNotifications() != null) {
            ViewerRelatedNotifications notifications = profile.getViewerRelated().getNotifications();
            if (notifications.profileVisit.unreadCount > 0) {
                if(withDecrement) decrementCounters(profile.getViewerRelated().getNotifications().profileVisit.unreadCount);
                notifications.profileVisit.unreadCount = 0;
                // The row is redrawn at the profile's current index in the list.
                mAdapter.notifyItemChanged(getProfilesManager().indexOf(profile));
            }
        }
    }
}
