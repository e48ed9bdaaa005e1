package com.alrobex.fragments.main.connections;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.adapters.decorators.swipe.SwipeMenuItemDecorator;
import com.alrobex.adapters.main.connections.AdMyFaves;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrChat;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.connections.PresenterFrMyFaves;
import com.alrobex.utils.SystemUtils;

import kotlin.Unit;

/**
 * Profiles the viewer has faved. This list has no notification counters, so it extends
 * FrUsersListBase directly.
 */
public class FrMyFaves extends FrUsersListBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrMyFaves(this);
        mTitleId = R.string.toolbar_title_my_faves;
        // The connections list layout is set here because this class does not extend
        // FrConnectionUsersBase.
        mLayoutId = R.layout.fr_connections_users_list;
        mEmptyMessageId = R.string.empty_view_description_my_faves;
        mEmptyImageId = R.drawable.ic_no_result_my_faves_136dp;

        mAdapter = new AdMyFaves(profile -> {
            // A tap while a swipe menu is open only closes that menu.
            if (swipeMenuItemDecoration.getState() == SwipeMenuItemDecorator.State.CLOSED) {
                // The refresh is stopped before navigating away, so late results do not update a
                // list that is no longer shown.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mPresenter.unsubscribe();
                }
                openFragmentForResult(FrUser.getInstance(profile), 18);
                hideKeyboard();
            }
            swipeMenuItemDecoration.closeLastOpened();
            return Unit.INSTANCE;
        }, () -> {
            swipeMenuItemDecoration.toggleSwipeMenu();
            return Unit.INSTANCE;
        }, profile -> {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
                mPresenter.unsubscribe();
            }
            mPresenter.delayedChat(profile);
            if(Data.PROFILE.getIsVip() || profile.getViewerRelated().getCanSendMessage() || mPresenter.isShowBuyVipOnTapWordNotClickButtonChat()){
               openFragmentForResult(FrChat.getInstance(profile), 17);
            }else {
                // Only this list tags the purchase with CHAT_MY_FAVES; the other connection lists
                // pass null.
                Constants.SubPurchasePropertyValue value = Constants.SubPurchasePropertyValue.CHAT_MY_FAVES;
                openFragmentSingle(SystemUtils.getPurchaseFragment(mPresenter, 1, R.id.open_chat_after_subscribe, profile.getId(), value));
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
    protected boolean hasNextPage() {
        return People.getMyFaves().hasNextPage();
    }

    @Override
    public People getProfilesManager() {
        return People.getMyFaves();
    }

    @Override
    protected void removeUserInternal(PeopleAroundProfile profile) {
        super.removeUserInternal(profile);
        // The faved flag is cleared on the shared profile object so other screens stop showing it
        // as faved.
        profile.getViewerRelated().setFaved(false);
    }
}
