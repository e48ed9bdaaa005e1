/*
 * Sends the profile edited on the basic-information screen to the server as a single update
 * mutation, through the activity handed to the base presenter.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import com.alrobex.fragments.main.profile.settings.FrBasicInformation;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.UpdateBasicInfoMutation;
import com.alrobex.models.Profile;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrBasicInformation extends PresenterBase {

    public PresenterFrBasicInformation(FrBasicInformation frBasicInformation) {
        super(frBasicInformation.getActivity());
    }

    /**
     * The whole Profile object goes into the mutation. Nothing here changes the locally cached
     * profile or reacts to the reply.
     */
    public void updateProfile(Profile profile) {
        GraphqlSingleton.mutation(new ObserverStub(this, new UpdateBasicInfoMutation(profile)));
    }
}
