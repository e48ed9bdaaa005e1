/*
 * Sends a password-change mutation and routes the outcome back to the fragment. Success calls
 * noteSuccess and failure calls noteError with the exception's message.
 */
package com.alrobex.presenters.for_fragments.main.profile.settings;

import com.alrobex.fragments.main.profile.settings.FrChangePassword;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.ChangePasswordMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrChangePassword extends PresenterBase {

    /**
     * Held so the observer callbacks can reach the fragment after the request completes.
     */
    private FrChangePassword mFragment;

    public PresenterFrChangePassword(FrChangePassword frChangePassword) {
        super(frChangePassword.getActivity());
        mFragment = frChangePassword;
    }

    /**
     * All three strings go to the mutation as given; this method does not check that the new
     * password and its confirmation match.
     */
    public void changePassword(String password, String newPassword, String newPasswordConfirmation) {
        GraphqlSingleton.mutation(new ObserverBase(this, new ChangePasswordMutation(password, newPassword, newPasswordConfirmation)) {
            @Override
            public void onNext(GraphqlData data) {
                mFragment.noteSuccess();
            }

            @Override
            public void onError(Exception e) {
                // The exception message is passed on unchanged and may be null.
                mFragment.noteError(e.getMessage());
            }
        });
    }
}
