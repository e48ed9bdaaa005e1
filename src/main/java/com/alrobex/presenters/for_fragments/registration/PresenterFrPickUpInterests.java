/*
 * Saves the chosen interest ids. The in-memory profile is updated first, then an update-profile
 * mutation is sent with an ObserverStub. No callback here reacts to the request's result, so the
 * local copy changes whether or not the request succeeds.
 */
package com.alrobex.presenters.for_fragments.registration;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.registration.FrPickUpInterests;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.InterestsMutation;
import com.alrobex.presenters.PresenterBase;

import java.util.List;

public class PresenterFrPickUpInterests extends PresenterBase {

    public PresenterFrPickUpInterests(FrPickUpInterests fragment){
        super(fragment.getActivity());
    }

    public void sendInterests(List<String> listIds){
        Data.PROFILE.setInterests(listIds);
        GraphqlSingleton.mutation(new ObserverStub(this,
                new InterestsMutation(R.string.update_profile, listIds)));
    }
}
