/*
 * Handles failures of the API-config request made during splash startup by showing the splash
 * screen's server-unavailable dialog.
 */
package com.alrobex.presenters.for_activities;

import com.dating.justmen.R;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.BaseQuery;
import com.alrobex.presenters.PresenterBase;

class ApiConfigObserver extends ObserverBase {

    final PresenterAcSplashScreen presenter;

    ApiConfigObserver(PresenterAcSplashScreen presenter, PresenterBase presenterBase, BaseQuery query) {
        super(presenterBase, query);
        this.presenter = presenter;
    }

    @Override
    public void onNext(GraphqlData graphqlData) {

    }

    @Override
    public void onError(Exception e) {
        // Uses a fixed localized message instead of the exception's text, so every failure shows
        // the same dialog.
        presenter.mActivity.showServerUnavailableDialog(presenter.mActivity.getString(R.string.dialog_message_server_unavailable));
    }
}
