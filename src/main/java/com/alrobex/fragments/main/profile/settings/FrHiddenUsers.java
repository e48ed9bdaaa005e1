/*
 * Lists the user's hidden profiles from the People.getHidden() pager, with a swipe menu per row.
 * The adapter gets three callbacks: a row tap opens that profile for result, the swipe action
 * toggles the menu, and removal takes the user off the list. When the list becomes empty, the
 * screen reports RESULT_OK and closes. On return from a profile it either closes, if the pager is
 * empty, or re-binds the adapter to the pager.
 */
package com.alrobex.fragments.main.profile.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.adapters.decorators.swipe.SwipeMenuItemDecorator;
import com.alrobex.adapters.main.profile.settings.AdHiddenUsers;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.profile.settings.PresenterFrHiddenUsers;

import kotlin.Unit;

public class FrHiddenUsers extends FrUsersListBase {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleId = R.string.toolbar_title_hidden_users;
        mPresenter = new PresenterFrHiddenUsers(this);
        // Each callback returns Unit.INSTANCE because the adapter takes Kotlin function types that
        // must return Unit.
        mAdapter = new AdHiddenUsers(
                profile -> {
                    // A tap opens the profile only while no swipe menu is open; in every case the
                    // last opened menu is closed afterwards.
                    if (swipeMenuItemDecoration.getState() == SwipeMenuItemDecorator.State.CLOSED) {
                        // A running refresh is stopped and its presenter subscription dropped
                        // before leaving, so it cannot finish against this list in the background.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            mPresenter.unsubscribe();
                        }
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
                profile -> {
                    removeUser(profile);
                    // Removing the last row sets RESULT_OK and closes after
                    // Constants.ANIMATION_DURATION, which lets the removal animation run first.
                    if (mAdapter.getItemCount() == 0) {
                        setResult(Activity.RESULT_OK, null);
                        new Handler().postDelayed(this::close, Constants.ANIMATION_DURATION);
                    }
                    swipeMenuItemDecoration.closeLastOpened();
                    return Unit.INSTANCE;
                },
                mPresenter.isShowActivityStatus()
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 18: returning from a hidden user's profile
        if(requestCode != 18){
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // Request code 18 matches the one used when opening FrUser. If the pager is now empty
            // the screen closes on the next frame; otherwise the adapter is re-bound to the
            // pager's current contents.
            if(getProfilesManager().size() == 0){
                mRecyclerView.post(this::close);
            } else {
                mAdapter.swap(getProfilesManager());
            }
        }
    }

    @Override
    protected boolean hasNextPage() {
        return People.getHidden().hasNextPage();
    }

    @Override
    public People getProfilesManager() {
        return People.getHidden();
    }
}
