package com.alrobex.fragments.main.connections;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.adapters.decorators.swipe.SwipeMenuItemDecorator;
import com.alrobex.adapters.main.connections.AdLikedMe;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.ViewerRelatedNotifications;
import com.alrobex.presenters.for_fragments.main.connections.PresenterFrLikedMe;
import com.alrobex.utils.SystemUtils;

import kotlin.Unit;

/**
 * List of profiles from People.getLikedMe(), tied to photo_like notifications and the
 * newPhotoLikesCount counter.
 */
public class FrLikedMe extends FrConnectionUsersBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleId = R.string.toolbar_title_liked_me;
        mEmptyMessageId = R.string.empty_view_description_liked_me;
        mEmptyImageId = R.drawable.ic_no_result_liked_me_136dp;
        mPresenter = new PresenterFrLikedMe(this);
        mAdapter = new AdLikedMe(profile -> {
            // A tap while a swipe menu is open only closes that menu and does not open the
            // profile.
            if (swipeMenuItemDecoration.getState() == SwipeMenuItemDecorator.State.CLOSED) {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    // A running refresh is stopped and the presenter unsubscribed before leaving,
                    // so late refresh results are dropped.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mPresenter.unsubscribe();
                }
                openFragmentForResult(FrUser.getInstance(profile), 18);
                // The badge is cleared after navigation, with its unread count taken off the
                // counters.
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
            // Chat is allowed for VIP viewers, when the profile permits messages, or when the
            // presenter's flag allows it; otherwise the purchase screen opens and can resume the
            // chat with this profile id.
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
        // The whole section count comes off the total. For example, 12 total and 5 photo likes
        // leave 7 total and 0 photo likes.
        mCounters.newNotificationsCount = mCounters.newNotificationsCount - mCounters.newPhotoLikesCount;
        mCounters.newPhotoLikesCount = 0;
        updateNotificationsCounters();
        for (PeopleAroundProfile profile : getProfilesManager()) {
            // false keeps the badges from being subtracted a second time, since the section count
            // was already cleared above.
            markBadge(profile, false);
        }
        updateMarkAllVisibility();
        // A null id asks for all photo_like notifications to be marked as viewed.
        mPresenter.markNotificationAsViewed(null, Constants.NotificationType.photo_like);
    }
    @Override
    public void markNotificationAsViewed(PeopleAroundProfile profile) {
        markBadge(profile, true);
        mPresenter.markNotificationAsViewed(profile.getId(), Constants.NotificationType.photo_like);
    }

    @Override
    protected boolean hasNextPage() {
        return People.getLikedMe().hasNextPage();
    }

    @Override
    public People getProfilesManager() {
        return People.getLikedMe();
    }

    @Override
    protected boolean isMarkAllVisible() {
        return mCounters.newPhotoLikesCount != 0;
    }

    @Override
    protected void removeUserInternal(PeopleAroundProfile profile) {
        super.removeUserInternal(profile);
        // The unread count is subtracted and then zeroed so that a later markBadge finds nothing
        // left to subtract.
        if (profile.getViewerRelated().getNotifications() != null) {
            decrementCounters(profile.getViewerRelated().getNotifications().photoLike.unreadCount);
            profile.getViewerRelated().getNotifications().photoLike.unreadCount = 0;
        }
    }

    @Override
    protected void decrementCounters(int newReservsQty){
        // There is no clamping, so a count larger than the stored counter makes it negative.
        mCounters.newPhotoLikesCount = mCounters.newPhotoLikesCount - newReservsQty;
        mCounters.newNotificationsCount = mCounters.newNotificationsCount - newReservsQty;
        updateMarkAllVisibility();
        updateNotificationsCounters();
    }

    private void markBadge(PeopleAroundProfile profile, boolean withDecrement){
        // A profile with null notifications is skipped entirely.
        if(profile.getViewerRelated().getNotifications() != null) {
            ViewerRelatedNotifications notifications = profile.getViewerRelated().getNotifications();
            if (notifications.photoLike.unreadCount > 0) {
                if(withDecrement) decrementCounters(profile.getViewerRelated().getNotifications().photoLike.unreadCount);
                notifications.photoLike.unreadCount = 0;
                // The row is redrawn at the profile's current index in the list.
                mAdapter.notifyItemChanged(getProfilesManager().indexOf(profile));
            }
        }
    }
}
