/*
 * Presenter for the list of users behind profile_visitor notifications. Pages load through the
 * shared connection_section query with profile_visitor as the section. Removing a user clears that
 * user's profile_visitor notifications through the inherited removeNotifications.
 */
package com.alrobex.presenters.for_fragments.main.connections;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.PresenterFrUsersList;

import java.util.Collections;

public class PresenterFrViwedMe extends PresenterFrUsersList
{
	public PresenterFrViwedMe(FrUsersListBase fragment)
	{
		super(fragment);
		mQuery = R.string.connection_section;
	}

	@Override
	public void getNextUsers()
	{
		// The section picks which notification type connection_section returns, and it must match
		// the type cleared in removeUser.
		Constants.NotificationType section = Constants.NotificationType.profile_visitor;
		zipUsersAndCounters(GraphqlSingleton.queryObservable(new GraphqlQuery(mQuery, new ConnectionVariables(getExcludeIds(), section))));
	}

	@Override
	public void removeUser(PeopleAroundProfile user)
	{
		removeNotifications(Collections.singletonList(Constants.NotificationType.profile_visitor), Collections.singletonList(user.getId()));
	}
}
