/*
 * Fetches the registration questions still unanswered, with the count taken from the inherited
 * getMissingAnswersCount, and tells the fragment whether play can start. A non-empty question list
 * starts play with the fetched questions. An empty list passes false. An error passes false with
 * null questions.
 */
package com.alrobex.presenters.for_fragments.registration;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.registration.FrExpressYourself;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.CursorVariables;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.QuestionEdge;
import com.alrobex.presenters.PresenterBase;

import java.util.List;

public class PresenterFrExpressYourself extends PresenterBase {
    private FrExpressYourself mFragment;

    public PresenterFrExpressYourself(FrExpressYourself fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
    }

    public void getMissingQuestions() {
        GraphqlSingleton.query(new ObserverBase(this,
                new GraphqlQuery(R.string.get_questions, new CursorVariables(Constants.QuestionArgTypeEnum.REGISTER.toString(), null, getMissingAnswersCount()))) {

            @Override
            public void onNext(GraphqlData data) {
                List<QuestionEdge> edges = data.viewer.questions.getQuestionEdges();
                // The questions object is passed even when it holds no edges; only the flag tells
                // the fragment not to play.
                mFragment.startPlay(!edges.isEmpty(), data.viewer.questions);
            }

            @Override
            public void onError(Exception e) {
                mFragment.startPlay(false, null);
            }
        });
    }
}
