/*
 * Loads a page of the answers where a nearby person differs, for the different-answers tab.
 * getUserAnswers sends a cursor query with the DIFFERENT answer type. Its observer decodes the
 * node into a Profile, saves the answers into the person's different-answers list and reports the
 * saved count to the fragment through hideFooterProgress. No in-flight guard exists here, so
 * overlapping calls each issue a separate request.
 */
package com.alrobex.presenters.for_fragments.main.people_nearby.pages.answers;

import com.dating.justmen.R;
import com.google.gson.JsonElement;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.people_nearby.pages.answers.FrTabAnswersDifferent;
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

public class PresenterFrTabAnswersDifferent extends PresenterBase {

    private FrTabAnswersDifferent mFragment;

    public PresenterFrTabAnswersDifferent(FrTabAnswersDifferent fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        mCompositeDisposable = new CompositeDisposable();
    }

    public void getUserAnswers(PeopleAroundProfile people, String cursor) {
        // Only the DIFFERENT type separates this request from the other answer tabs, which share
        // the same query resource.
        CursorVariables cursorVariables = new CursorVariables(people.getId(), Constants.AnswerArgTypeEnum.DIFFERENT.toString(), cursor);
        GraphqlQuery query = new GraphqlQuery(R.string.get_user_answers, cursorVariables);

        GraphqlSingleton.query(new ObserverBase(this, query) {

            // Scoped to a single request. It stays 0 on error unless onNext already stored a count
            // for this observer.
            private int mAnswersSize;

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                // Registers the subscription with this presenter's composite disposable.
                mCompositeDisposable.add(disposable);
            }

            @Override
            public void onNext(GraphqlData graphqlData) {
                JsonElement jsonElement = gson.toJsonTree(graphqlData.node);
                Profile profile = gson.fromJson(jsonElement, Profile.class);
                Answers answers = profile.getAnswers();
                mAnswersSize = saveAnswers(people.getAnswersDifferent(), answers);
                mFragment.hideFooterProgress(true, mAnswersSize);
            }

            @Override
            public void onError(Exception ex) {
                mFragment.hideFooterProgress(false, mAnswersSize);
            }
        });
    }

}
