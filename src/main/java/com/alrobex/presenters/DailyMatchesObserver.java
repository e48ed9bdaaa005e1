/*
 * Handles the daily-matches step of the loading chain started by PresenterBase.getAllData. On a
 * response it passes the matches and response nodes to SharedFieldsUtils, adds the matches to the
 * People daily-matches list, stores their next generation time, and then asks the presenter for
 * counters. On failure it shows a retry dialog that runs the same request again. Both callbacks do
 * nothing while a registration activity is finishing.
 */
package com.alrobex.presenters;

import com.alrobex.activities.AcRegistration;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.SharedFieldsUtils;
import com.alrobex.graphql.request.BaseQuery;
import com.alrobex.managers.pageable_lists.People;

class DailyMatchesObserver extends ObserverBase {
    final PresenterBase presenter;
    /**
     * Handed on unchanged through counters to the people-around step, which alone acts on it.
     */
    final boolean startMainActivity;

    DailyMatchesObserver(PresenterBase presenter, PresenterBase target, BaseQuery query, boolean startMainActivity) {
        super(target, query);
        this.presenter = presenter;
        this.startMainActivity = startMainActivity;
    }

    @Override
    public void onNext(GraphqlData res) {
        if (!(presenter.mActivity instanceof AcRegistration) || !presenter.mActivity.isFinishing()) {
            SharedFieldsUtils.initSharedFields(res.viewer.dailyMatches, res.nodes);
            People.getDailyMatches().addProfiles(res.viewer.dailyMatches);
            People.getDailyMatches().setNextGenerationTime(res.viewer.dailyMatches.nextGenerationTime);
            presenter.getCounters(startMainActivity);
        }
    }

    @Override
    public void onError(Exception e) {
        if (!(presenter.mActivity instanceof AcRegistration) || !presenter.mActivity.isFinishing()) {
            presenter.showServerUnavailableDialog(e.getMessage(), (dialogInterface, i) -> presenter.getDailyMatches(startMainActivity));
        }
    }
}
