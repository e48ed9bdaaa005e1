/*
 * Presenter for a user list fetched with the chat_users query, whose variables carry the ids to
 * exclude and an optional first-name prefix filter. Removing a user sends the hide_chats mutation
 * for that one id rather than editing the list locally.
 */
package com.alrobex.presenters.for_fragments.main.connections;

import com.dating.justmen.R;
import com.alrobex.fragments.main.FrUsersListBase;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.presenters.for_fragments.main.PresenterFrUsersList;

import java.util.Collections;
import java.util.List;

public class PresenterFrChatUsers extends PresenterFrUsersList
{
	/**
	 * Passed as the variables object of the chat_users request, built anew for each page.
	 */
	protected static class Variables
	{
		List<String> excludeIds;
		String firstNamePrefix;

		public Variables(List<String> excludeIds, String firstNamePrefix)
		{
			this.excludeIds = excludeIds;
			this.firstNamePrefix = firstNamePrefix;
		}
	}

	private String mFilter;

	public PresenterFrChatUsers(FrUsersListBase fragment)
	{
		super(fragment);
		mQuery = R.string.chat_users;
	}

	/**
	 * Stores the filter only when it differs from the current one, comparing null-safely, and then
	 * sets isRefreshing. An empty string is stored as null, so "" and null both mean no filter:
	 * current "an" with input "" stores null and flags a refresh. The return value is
	 * isRefreshing, which may still be true from an earlier change.
	 */
	public boolean setFilter(String filter)
	{
		if ((mFilter == null && filter != null) || (mFilter != null && !mFilter.equals(filter)))
		{
			mFilter = filter;

			if (mFilter != null && mFilter.isEmpty())
			{
				mFilter = null;
			}

			isRefreshing = true;
		}

		return isRefreshing;
	}

	@Override
	public void getNextUsers()
	{
		// Each page sends getExcludeIds() with the current filter, which is null when no prefix is
		// set.
		zipUsersAndCounters(GraphqlSingleton.queryObservable(new GraphqlQuery(mQuery, new Variables(getExcludeIds(), mFilter))));
	}

	@Override
	public void removeUser(PeopleAroundProfile user)
	{
		// Hides the chat on the server through hide_chats, using a one-element id list.
		GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.hide_chats, Collections.singletonList(user.getId()))));
	}
}
