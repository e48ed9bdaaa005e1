/*
 * A tab listing the profile's "all" answers, driven by the paging base class. It supplies that
 * answer set and a presenter that loads its pages. Tapping an answer moves it to the front of the
 * profile's no-answer list and then asks the parent answers screen to open its questions.
 */
package com.alrobex.fragments.main.people_nearby.pages.answers;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.adapters.AdRecyclerBase;
import com.alrobex.adapters.main.people_nearby.AdCommonAnswers;
import com.alrobex.fragments.main.people_nearby.answers.FrAnswers;
import com.alrobex.models.Answers;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.AnswersNode;
import com.alrobex.presenters.for_fragments.main.people_nearby.pages.answers.PresenterFrTabAnswersAll;

import java.util.List;

public class FrTabAnswersAll extends FrTabAnswersBase {
    private PresenterFrTabAnswersAll mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so mPeopleAroundProfile is already read from the
        // arguments. The presenter is unsubscribed in onDestroy.
        mPresenter = new PresenterFrTabAnswersAll(this);
        // This must be set in onCreate, because onCreateView reads it when it builds the
        // recycler's empty view.
        mResIdTextEmptyView = R.string.empty_view_description_answers_all;
    }

    @Override
    protected void getUserAnswers(String lastCursor) {
        mPresenter.getUserAnswers(mPeopleAroundProfile, lastCursor);
    }

    @Override
    protected Answers getAnswers() {
        return mPeopleAroundProfile.getAnswersAll();
    }

    @Override
    public void onDestroy() {
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    @Override
    protected AdRecyclerBase getAdapter() {
        // The adapter must be assigned to mAdapter, because the base class's scroll listener and
        // hideFooterProgress work through that field.
        mAdapter = new AdCommonAnswers(getAdapterItems(), mPeopleAroundProfile);
        mAdapter.setOnItemClickListener(2,
                (AdRecyclerBase.OnItemClickListener<AnswersEdge>) (item, view) -> {
                    // The no-answer list is updated before the switch to questions. The parent
                    // fragment must be an FrAnswers, or the cast throws ClassCastException.
                    updateNoAnswers(item);
                    ((FrAnswers) getParentFragment()).openQuestions();
                });
        return mAdapter;
    }

    // Moves the item to the top of the "no answer" list, replacing any entry for the same question
    private void updateNoAnswers(AnswersEdge item) {
        AnswersNode itemNode = item.getNode();
        List<AnswersEdge> noAnswersEdges = mPeopleAroundProfile.getAnswersNoAnswer().getEdges();
        for (AnswersEdge edge : noAnswersEdges) {
            if (edge.getNode().getId().equals(itemNode.getId())) {
                // The loop stops right after the removal. Going on with a for-each after
                // structurally changing its list fails in fail-fast lists such as ArrayList. At
                // most the first matching entry is removed.
                noAnswersEdges.remove(edge);
                break;
            }
        }
        // The item is inserted at index 0 whether or not a match was found, so the list grows by
        // one when the question was not in it.
        noAnswersEdges.add(0, item);
    }
}
