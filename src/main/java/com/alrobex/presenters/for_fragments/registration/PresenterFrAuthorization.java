/*
 * Sends login and account-restore mutations for the authorization fragment and reports the outcome
 * back to it. On login success, the inherited onSuccessLogin handles the response before
 * isProfileFull is evaluated for the fragment. A restore reports nothing but a progress reset,
 * whatever its result.
 */
package com.alrobex.presenters.for_fragments.registration;

import com.dating.justmen.R;
import com.alrobex.fragments.registration.FrAuthorization;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.EmailPasswordMutation;
import com.alrobex.graphql.request.LogInMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrAuthorization extends PresenterBase{
    private FrAuthorization mFragment;

    public PresenterFrAuthorization(FrAuthorization fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    public void logIn(String login, String password){
        GraphqlSingleton.mutation(new ObserverBase(this,
                new LogInMutation(R.string.generate_access_token, login, password, null)) {
            @Override
            public void onNext(GraphqlData data) {
                onSuccessLogin(data);
                // isProfileFull is called only after onSuccessLogin has run on the same data.
                mFragment.successLogIn(isProfileFull());
            }

            @Override
            public void onError(Exception e) {
                // The raw exception is handed to the fragment to present.
                mFragment.errorLogIn(e);
            }
        });
    }

    public void restoreUser(String login, String password){
        GraphqlSingleton.mutation(new ObserverBase(this,
                new EmailPasswordMutation(R.string.restore_user, login, password)) {
            @Override
            public void onNext(GraphqlData data) {
                // Success and failure both only reset the footer button's progress; no error
                // reaches the user from here.
                mFragment.reclickFooterButtonProgress();
            }

            @Override
            public void onError(Exception e) {
                mFragment.reclickFooterButtonProgress();
            }
        });
    }
}
