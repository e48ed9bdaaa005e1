/*
 * Reuses the shared users-list presenter for the hidden-users list, and redefines removing a user
 * as unhiding them.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.profile.settings.FrHiddenUsers;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.PresenterFrUsersList;

public class PresenterFrHiddenUsers extends PresenterFrUsersList {

    public PresenterFrHiddenUsers(FrHiddenUsers fragment) {
        super(fragment);
        mQuery = R.string.hidden_users;
    }

    /**
     * Clears the local hidden flag and lowers the viewer's hidden counter before hideUser is
     * called with false. Data.PROFILE must be loaded.
     */
    @Override
    public void removeUser(PeopleAroundProfile profile) {
        profile.getViewerRelated().setHidden(false);
        Data.PROFILE.getCounters().hiddenUsersCount--;
        hideUser(profile, false);
    }

}
