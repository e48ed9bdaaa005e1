/*
 * Sends the accept-agreements mutation for the GDPR popup fragment. On success it stores the
 * accepted value returned by the server in Data.PROFILE and then tells the fragment; on failure it
 * only notifies the fragment. The base receives fragment.getActivity(), which is null unless the
 * fragment is attached, so the presenter should be built after attachment.
 */
package com.alrobex.presenters.for_fragments;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrGDPRPopup;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrGDPRPopup extends PresenterBase {

   private FrGDPRPopup mFragment;

   public PresenterFrGDPRPopup(FrGDPRPopup fragment) {
      super(fragment.getActivity());
      mFragment = fragment;
   }

   public void acceptAgreement() {
      GraphqlMutation mutation = new GraphqlMutation(R.string.accept_agreements);
      GraphqlSingleton.mutation(new ObserverBase(this, mutation) {
         @Override
         public void onNext(GraphqlData value) {
            // The server's returned value is stored instead of a hard-coded true, so the local
            // profile matches what the server recorded.
            Data.PROFILE.setAgreementsAccepted(value.acceptAgreements.viewer.getProfile().getAgreementsAccepted());
            mFragment.agreementAccepted();
         }

         @Override
         public void onError(Exception exception) {
            mFragment.agreementAcceptedFailure();
         }
      });
   }
}
