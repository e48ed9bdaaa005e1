/*
 * Loads one batch of questions and wraps each one in an AnswersNode that holds a fresh Question.
 * It passes every question image to the image cache, then starts the fragment's play with the
 * list. If the query fails, it starts play with a failure flag and null instead. The subscription
 * goes into the mCompositeDisposable created in the constructor.
 */
package com.alrobex.presenters.for_fragments.main;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.main.FrImproveMatches;
import com.alrobex.graphql.GraphqlData;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverBase;
import com.alrobex.graphql.request.CursorVariables;
import com.alrobex.graphql.request.GraphqlQuery;
import com.alrobex.models.AnswersNode;
import com.alrobex.models.Question;
import com.alrobex.models.QuestionEdge;
import com.alrobex.models.QuestionNode;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.ImageUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PresenterFrImproveMatches extends PresenterBase {
    private FrImproveMatches mFragment;

    public PresenterFrImproveMatches(FrImproveMatches fragment) {
        super(fragment.getActivity());
        this.mFragment = fragment;
        mCompositeDisposable = new CompositeDisposable();
    }

    public void getViewerAnswers() {
        // Requests the DEFAULT question type with a null cursor and 10 as the last argument.
        GraphqlSingleton.query(new ObserverBase(this, new GraphqlQuery(R.string.get_questions, new CursorVariables(Constants.QuestionArgTypeEnum.DEFAULT.toString(), null, 10))) {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(GraphqlData graphqlData) {
                List<AnswersNode> answersNodes = new ArrayList<>();
                for (QuestionEdge questionEdge : graphqlData.viewer.questions.getQuestionEdges()) {
                    QuestionNode questionNode = questionEdge.getQuestionNode();
                    // Only the question, id, answers and images are copied into the new Question,
                    // and any other field of the node is left behind.
                    Question question = new Question();
                    question.setQuestion(questionNode.getQuestion());
                    question.setId(questionNode.getId());
                    question.setAnswers(questionNode.getAnswers());
                    question.setImages(questionNode.getImages());

                    // Every image of every question is handed to ImageUtils.cacheImage before
                    // startPlay, so the whole batch is queued before the fragment begins.
                    for (String profileImage : question.getImages()) {
                        ImageUtils.cacheImage(profileImage);
                    }

                    AnswersNode answersNode = new AnswersNode();
                    answersNode.setQuestion(question);
                    answersNodes.add(answersNode);
                }

                mFragment.startPlay(true, answersNodes);
            }

            @Override
            public void onError(Exception e) {
                mFragment.startPlay(false, null);
            }
        });
    }
}
