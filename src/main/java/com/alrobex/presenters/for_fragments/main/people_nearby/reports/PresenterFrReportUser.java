/*
 * Sends a report about a user profile as a GraphQL mutation built from the profile id and the
 * reason, handled by an ObserverStub tied to this presenter.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby.reports;

import com.alrobex.fragments.main.people_nearby.reports.FrReportUser;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.ReportUserMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrReportUser extends PresenterBase {

    //Constructor
    public PresenterFrReportUser(FrReportUser fragment) {
        // Only the fragment's activity goes to the base presenter; the fragment itself is not
        // kept.
        super(fragment.getActivity());
    }


    //Methods
    public void reportUser(String profileId, String reason) {
        GraphqlSingleton.mutation(new ObserverStub(this,
                new ReportUserMutation(profileId, reason)));
    }
}
