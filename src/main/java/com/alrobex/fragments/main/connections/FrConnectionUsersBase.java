package com.alrobex.fragments.main.connections;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.models.Counters;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.ui.views.Toolbar;

/**
 * Base fragment for connection user lists.
 *
 */

public abstract class FrConnectionUsersBase extends FrUsersListBase {

    protected Counters mCounters;
    protected View mMarkAll;
    /**
     * Subclasses may replace this message in their constructor.
     */
    protected int mMarkAllMessageId = R.string.notification_users_mark_all_message;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses needing their own layout must set it after calling super.onCreate.
        mLayoutId = R.layout.fr_connections_users_list;
        mCounters = Data.PROFILE.getCounters();
    }

    @Override
    protected void initToolbar(View root) {
        super.initToolbar(root);
        if (mToolbar != null) {
            // Marking everything as viewed asks for confirmation first.
            mMarkAll = mToolbar.addButton(R.drawable.ic_check_double_24dp, (Toolbar.OnImageClickListener) () ->
                    getDialogBuilder()
                            .setMessage(mMarkAllMessageId)
                            .setNegativeButton(R.string.dialog_button_cancel)
                            .setPositiveButton(R.string.notification_users_mark_all, (dialog, which) -> markAllNotificationsAsViewed())
                            .showDialog());

            updateMarkAllVisibility();
        }

    }

    @Override
    public void hideFooterProgress(boolean updateSwap) {
        super.hideFooterProgress(updateSwap);
        updateMarkAllVisibility();
    }

    protected abstract boolean isMarkAllVisible();

    protected void updateMarkAllVisibility() {
        // This is null when the layout has no toolbar.
        if (mMarkAll != null) {
            if (isMarkAllVisible()) {
                mMarkAll.setVisibility(View.VISIBLE);
            } else {
                mMarkAll.setVisibility(View.GONE);
            }
        }
    }

    protected abstract void markAllNotificationsAsViewed();

    public abstract void markNotificationAsViewed(PeopleAroundProfile profile);

    protected abstract void decrementCounters(int count);


    /**
     * This rebinds the whole manager list and rechecks mark-all, since counters may have changed.
     */
    public void notifyUsersChanged() {
        mAdapter.swap(getProfilesManager());
        updateMarkAllVisibility();
    }
}
