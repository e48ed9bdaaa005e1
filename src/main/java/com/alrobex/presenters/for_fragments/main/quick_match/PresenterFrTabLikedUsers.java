/*
 * Presenter for the liked-users tab: it reuses the users-list presenter with the liked-users
 * query. Removing a user here undoes the like.
 */
package com.alrobex.presenters.for_fragments.main.quick_match;

import com.dating.justmen.R;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.PresenterFrUsersList;

public class PresenterFrTabLikedUsers extends PresenterFrUsersList{
    public PresenterFrTabLikedUsers(FrUsersListBase fragment) {
        super(fragment);
        mQuery = R.string.liked_users;
    }

    @Override
    public void removeUser(PeopleAroundProfile profile) {
        undoLike(profile);
    }
}
