/*
 * Presenter for the current user's favorites list, loaded with the favorite_users query through
 * the inherited paging. Removing a user unfavorites them with addToFavorite(user, false).
 */
package com.alrobex.presenters.for_fragments.main.connections;

import com.dating.justmen.R;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.PresenterFrUsersList;

public class PresenterFrMyFaves extends PresenterFrUsersList
{
	public PresenterFrMyFaves(FrUsersListBase fragment)
	{
		super(fragment);
		mQuery = R.string.favorite_users;
	}

	@Override
	public void removeUser(PeopleAroundProfile user)
	{
		addToFavorite(user, false);
	}
}
