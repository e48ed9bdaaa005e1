/*
 * Sends a password-reminder mutation for an email through the shared GraphQL client and reports
 * the outcome back to the restore-password fragment that created this presenter.
 */
package com.alrobex.presenters.for_fragments.registration;

import com.dating.justmen.R;
import com.alrobex.fragments.registration.FrRestorePassword;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.EmailPasswordMutation;
import com.alrobex.presenters.PresenterBase;

public class PresenterFrRestorePassword extends PresenterBase {
	private FrRestorePassword mFragment;

	public PresenterFrRestorePassword(FrRestorePassword p_fragment) { 
		super(p_fragment.getActivity());
		mFragment = p_fragment;
	}
	
	public void remindPassword(String email) {
		// The mutation carries the reminder string resource id, the email and no third value. On
		// success, onNext tells the fragment the reset worked. On failure, onError passes the
		// exception to the fragment.
		GraphqlSingleton.mutation(new ObserverBase(this, new EmailPasswordMutation(R.string.remind_password, email, null)) {
			@Override
			public void onNext(GraphqlData graphqlData) {
				mFragment.successResetPassword();
			}
			
			@Override
			public void onError(Exception e) {
				mFragment.errorResetPassword(e);
			}
		});
	}

}
