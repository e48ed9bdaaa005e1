/*
 * Sends a change-email mutation carrying the new address and the current password, and reports the
 * outcome to the fragment. Success calls noteSuccess and failure calls noteError with the
 * exception's message.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import com.dating.justmen.R;
import com.alrobex.fragments.main.profile.settings.FrChangeEmail;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.EmailPasswordMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrChangeEmail extends PresenterBase {

    /**
     * Kept because the anonymous observer calls back into this fragment; the base constructor only
     * receives its activity.
     */
    private FrChangeEmail mFragment;

    public PresenterFrChangeEmail(FrChangeEmail frChangeEmail) {
        super(frChangeEmail.getActivity());
        mFragment = frChangeEmail;
    }

    public void changeEmail(String email, String password) {
        GraphqlSingleton.mutation(new ObserverBase(this, new EmailPasswordMutation(R.string.change_email, email, password)) {
            @Override
            public void onNext(GraphqlData data) {
                mFragment.noteSuccess();
            }

            @Override
            public void onError(Exception e) {
                // The message is passed on unchanged, so the fragment gets whatever text the
                // exception carries, which may be null.
                mFragment.noteError(e.getMessage());
            }
        });
    }
}
