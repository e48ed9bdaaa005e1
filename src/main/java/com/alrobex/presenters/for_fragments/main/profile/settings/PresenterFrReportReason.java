/*
 * Sends the user's chosen report reason and free-text feedback to the server as one mutation.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import com.alrobex.fragments.main.profile.settings.FrReportReason;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.SendFeedbackMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrReportReason extends PresenterBase {

    public PresenterFrReportReason(FrReportReason fragment) {
        super(fragment.getActivity());
    }

    /**
     * Both strings go to the mutation as given, and no reply is handled here.
     */
    public void sendFeedback(String reason, String feedback) {
        GraphqlSingleton.mutation(new ObserverStub(this, new SendFeedbackMutation(reason, feedback)));
    }

}
