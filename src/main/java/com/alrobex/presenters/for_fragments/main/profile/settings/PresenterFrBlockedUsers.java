/*
 * Reuses the shared users-list presenter for the blocked-users list by setting its query, and
 * redefines removing a user as unblocking them.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.PresenterFrUsersList;

public class PresenterFrBlockedUsers extends PresenterFrUsersList {

    public PresenterFrBlockedUsers(FrUsersListBase fragment) {
        super(fragment);
        // Assigned after super(...), so the base constructor runs before the query is set to the
        // blocked-users one.
        mQuery = R.string.blocked_users;
    }

    /**
     * Clears the local blocked flag and lowers the viewer's blocked counter before asking
     * blockUser with false. Data.PROFILE and its counters must already be loaded, or this throws.
     */
    @Override
    public void removeUser(PeopleAroundProfile profile) {
        profile.getViewerRelated().setBlocked(false);
        Data.PROFILE.getCounters().blockedUsersCount--;
        blockUser(profile, false);
    }
}
