/*
 * Handles the people-around step, the last request in the loading chain started by
 * PresenterBase.getAllData. On a response it passes the people-around list and response nodes to
 * SharedFieldsUtils and adds the profiles to the People people-around list. It then opens the main
 * activity when startMainActivity is set. On failure it shows a retry dialog that calls
 * getPeopleAround again with the same flag.
 */
package com.alrobex.presenters;

import com.alrobex.activities.AcBase;
import com.alrobex.activities.AcRegistration;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.SharedFieldsUtils;
import com.alrobex.graphql.request.BaseQuery;
import com.alrobex.managers.pageable_lists.People;

class PeopleAroundObserver extends ObserverBase {
    final PresenterBase presenter;
    final boolean startMainActivity;

    PeopleAroundObserver(PresenterBase presenter, PresenterBase target, BaseQuery query, boolean startMainActivity) {
        super(target, query);
        this.presenter = presenter;
        this.startMainActivity = startMainActivity;
    }

    @Override
    public void onNext(GraphqlData res) {
        // Skipped while a registration activity is finishing, so nothing is stored and no screen
        // is started for it.
        if (!(presenter.mActivity instanceof AcRegistration) || !presenter.mActivity.isFinishing()) {
            SharedFieldsUtils.initSharedFields(res.viewer.peopleAround, res.nodes);
            People.getPeopleAroundProfiles().addProfiles(res.viewer.peopleAround);

            // The cast needs mActivity to be an AcBase whenever this flag is true.
            if (startMainActivity) {
                ((AcBase) presenter.mActivity).startMainActivity(true);
            }
        }
    }

    @Override
    public void onError(Exception e) {
        if (!(presenter.mActivity instanceof AcRegistration) || !presenter.mActivity.isFinishing()) {
            presenter.showServerUnavailableDialog(e.getMessage(), (dialogInterface, i) -> presenter.getPeopleAround(startMainActivity));
        }
    }
}
