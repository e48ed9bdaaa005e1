/*
 * List of blocked users built on FrUsersListBase and backed by the People.getBlocked pageable
 * list. The adapter gets three callbacks: a row tap that opens the user screen for a result, a
 * swipe-menu toggle, and an unblock that removes the user and, once the list is empty, sets
 * RESULT_OK and closes the screen after a delay. When the user screen returns with request code
 * 18, the list closes if no profiles are left and otherwise swaps the adapter to the current list.
 */
package com.alrobex.fragments.main.profile.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.adapters.decorators.swipe.SwipeMenuItemDecorator;
import com.alrobex.adapters.main.profile.settings.AdBlockedUsers;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrBlockedUsers;

import kotlin.Unit;

public class FrBlockedUsers extends FrUsersListBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleId = R.string.toolbar_title_blocked_users;

        mPresenter = new PresenterFrBlockedUsers(this);
        mAdapter = new AdBlockedUsers(profile -> {
            // A tap opens the profile only while no swipe menu is open; otherwise it just closes
            // the open menu.
            if (swipeMenuItemDecoration.getState() == SwipeMenuItemDecorator.State.CLOSED) {
                // A running refresh is stopped and the presenter unsubscribed before leaving the
                // list.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mPresenter.unsubscribe();
                }
                openFragmentForResult(FrUser.getInstance(profile), 18);
                hideKeyboard();
            }
            swipeMenuItemDecoration.closeLastOpened();
            // The adapter's callbacks return Unit, so each lambda ends with Unit.INSTANCE.
            return Unit.INSTANCE;
        }, () -> {
            swipeMenuItemDecoration.toggleSwipeMenu();
            return Unit.INSTANCE;
        }, profile -> {
            removeUser(profile);
            if (mAdapter.getItemCount() == 0) {
                setResult(Activity.RESULT_OK, null);
                // Closing is posted with a delay of Constants.ANIMATION_DURATION, so it does not
                // run in the same step as the removal.
                new Handler().postDelayed(this::close, Constants.ANIMATION_DURATION);
            }
            swipeMenuItemDecoration.closeLastOpened();
            return Unit.INSTANCE;
        }, mPresenter.isShowActivityStatus());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 18 is the request code used when opening FrUser above.
        if (requestCode == 18) {
            if (getProfilesManager().size() == 0) {
                // Posting to the RecyclerView runs close after the current work on the main
                // thread.
                mRecyclerView.post(this::close);
            } else {
                mAdapter.swap(getProfilesManager());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean hasNextPage() {
        return People.getBlocked().hasNextPage();
    }

    @Override
    public People getProfilesManager() {
        return People.getBlocked();
    }
}
