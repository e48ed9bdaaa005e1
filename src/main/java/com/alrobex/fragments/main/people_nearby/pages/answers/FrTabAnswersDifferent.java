/*
 * A tab showing the profile's "different" answers on top of the shared paging base. It provides
 * that answer set, a presenter that loads its pages, and a plain adapter with no click handling.
 */
package com.alrobex.fragments.main.people_nearby.pages.answers;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.AdCommonAnswers;
import com.alrobex.models.Answers;
import com.alrobex.presenters.for_fragments.main.people_nearby.pages.answers.PresenterFrTabAnswersDifferent;

public class FrTabAnswersDifferent extends FrTabAnswersBase {
    private PresenterFrTabAnswersDifferent mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrTabAnswersDifferent(this);
        // This must be set before onCreateView, because the base class reads it for the empty
        // view.
        mResIdTextEmptyView = R.string.empty_view_description_answers_different;
    }

    @Override
    protected void getUserAnswers(String lastCursor) {
        mPresenter.getUserAnswers(mPeopleAroundProfile, lastCursor);
    }

    @Override
    protected Answers getAnswers() {
        // The base class reads this set for the initial items, the paging check and the cursor.
        return mPeopleAroundProfile.getAnswersDifferent();
    }

    @Override
    public void onDestroy() {
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    @Override
    protected AdRecyclerBase getAdapter() {
        // mAdapter must be assigned here for the base class's paging code.
        mAdapter = new AdCommonAnswers(getAdapterItems(), mPeopleAroundProfile);
        return mAdapter;
    }
}
