/*
 * Deletes the viewer's account with a password-checked remove mutation. If a profile with an
 * Instagram photo list is loaded, it first sends a separate mutation to remove those photos.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.profile.settings.FrDeactivateAccount;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.graphql.request.RemoveUserMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrDeactivateAccount extends PresenterBase {

    public PresenterFrDeactivateAccount(FrDeactivateAccount frDeactivateAccount) {
        super(frDeactivateAccount.getActivity());
    }

    public void deleteAccount(String password) {
        // Only null is checked, so an empty photo list still triggers the removal request.
        if (Data.PROFILE != null && Data.PROFILE.getInstagramPhotos() != null) {
            GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.remove_instagram_photos)));
        }
        // Both mutations are dispatched one after the other without waiting, so this code does not
        // control the order in which they complete.
        GraphqlSingleton.mutation(new ObserverStub(this, new RemoveUserMutation(password)));
    }

}
