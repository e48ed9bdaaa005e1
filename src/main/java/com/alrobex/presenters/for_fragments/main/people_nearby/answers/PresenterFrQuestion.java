/*
 * Loads one page of a nearby person's questions of the no-answer type and hands the result to the
 * questions fragment. getUserAnswers builds a cursor-based GraphQL query. Its observer decodes the
 * returned node into a Profile, stores the answers on the given PeopleAroundProfile and tells the
 * fragment how many were saved. A single boolean flag, readable through
 * isUserAnswersRequestStarted, stops a second page request from starting while one is still in
 * flight.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby.answers;

import com.dating.justmen.R;
import com.google.gson.JsonElement;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.people_nearby.answers.FrQuestions;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.CursorVariables;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.Answers;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Profile;
import com.alrobex.presenters.PresenterBase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PresenterFrQuestion extends PresenterBase {

    private FrQuestions mFragment;
    /**
     * True from the moment a request is sent until its onNext or onError runs.
     */
    private boolean mIsUserAnswersRequestStarted;

    public PresenterFrQuestion(FrQuestions fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        mCompositeDisposable = new CompositeDisposable();
    }

    public boolean isUserAnswersRequestStarted() {
        return mIsUserAnswersRequestStarted;
    }

    public void getUserAnswers(PeopleAroundProfile people, String cursor) {
        // A call made while a page is still loading is dropped, not queued, so the same cursor is
        // not fetched twice in parallel.
        if (mIsUserAnswersRequestStarted) {
            return;
        }
        mIsUserAnswersRequestStarted = true;
        CursorVariables cursorVariables = new CursorVariables(people.getId(), Constants.AnswerArgTypeEnum.NO_ANSWER.toString(), cursor);
        GraphqlQuery query = new GraphqlQuery(R.string.get_user_answers, cursorVariables);

        GraphqlSingleton.query(new ObserverBase(this, query) {

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                // Keeps the subscription in this presenter's composite together with any others it
                // holds.
                mCompositeDisposable.add(disposable);
            }

            @Override
            public void onNext(GraphqlData graphqlData) {
                JsonElement jsonElement = gson.toJsonTree(graphqlData.node);
                Profile profile = gson.fromJson(jsonElement, Profile.class);
                Answers answers = profile.getAnswers();
                // The int returned by saveAnswers is what the fragment later receives as the size
                // of this page.
                int answersSize = saveAnswers(people.getAnswersNoAnswer(), answers);
                Integer answersTotalCount = answers.getNoAnswerTotalCount();
                // When the server omits the total, the number of no-answer edges held locally
                // after the save is used instead; for example, 12 edges after the save gives a
                // total of 12.
                if(answersTotalCount == null) {
                    answersTotalCount = people.getAnswersNoAnswer().getEdges().size();
                }
                people.getAnswersAll().setNoAnswerTotalCount(answersTotalCount);
                mFragment.updateViews(true, answersSize);
                // Cleared only after updateViews has run, so any check of the flag made from
                // inside updateViews still sees the request as running.
                mIsUserAnswersRequestStarted = false;
            }

            @Override
            public void onError(Exception ex) {
                mFragment.updateViews(false, 0);
                mIsUserAnswersRequestStarted = false;
            }
        });
    }
}
