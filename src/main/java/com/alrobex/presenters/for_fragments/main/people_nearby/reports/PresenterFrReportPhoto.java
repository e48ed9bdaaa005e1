/*
 * Sends a report about one photo as a GraphQL mutation built from the photo id and the reason,
 * handled by an ObserverStub bound to this presenter.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby.reports;

import com.alrobex.fragments.main.people_nearby.reports.FrReportPhoto;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.ReportPhotoMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrReportPhoto extends PresenterBase {

    //Constructor
    public PresenterFrReportPhoto(FrReportPhoto fragment) {
        // The fragment is only used to reach its activity; no reference to it is kept.
        super(fragment.getActivity());
    }


    //Methods
    public void reportPhoto(String photoId, String reason) {
        GraphqlSingleton.mutation(new ObserverStub(this,
                new ReportPhotoMutation(photoId, reason)));
    }

}
