/*
 * Sends the like flag for a daily-match profile as a GraphQL mutation. The presenter does not keep
 * the fragment, so nothing is reported back to it.
 */
package com.alrobex.presenters.for_fragments.main;

import com.dating.justmen.R;
import com.alrobex.fragments.main.FrDailyMatches;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.UserLikeMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrDailyMatches extends PresenterBase {
    public PresenterFrDailyMatches(FrDailyMatches fragment) {
        super(fragment.getActivity());
    }

    public void likeProfile(String profileId, boolean like) {
        GraphqlSingleton.mutation(new ObserverStub(this, new UserLikeMutation(R.string.dm_like, profileId, like)));
    }
}
