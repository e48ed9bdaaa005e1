/*
 * Turns the account-settings toggle for hiding the viewer's profile into a server mutation. Only
 * the fragment's activity goes to the base, and no callback in this class reacts to the reply.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import com.dating.justmen.R;
import com.alrobex.fragments.main.profile.settings.FrAccountSettings;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrAccountSettings extends PresenterBase {

    public PresenterFrAccountSettings(FrAccountSettings frAccountSettings) {
        super(frAccountSettings.getActivity());
    }

    /**
     * true sends the hide mutation and false sends the unhide one; each call sends exactly one
     * request.
     */
    public void hideProfile(boolean hide) {
        if (hide)
            GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.hide_viewer)));
        else
            GraphqlSingleton.mutation(new ObserverStub(this, new GraphqlMutation(R.string.unhide_viewer)));
    }

}
