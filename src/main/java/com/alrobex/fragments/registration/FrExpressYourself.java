/*
 * A registration step in which the user answers two-option questions. onCreate turns the question
 * edges in Data.QUESTIONS into ChoicerQuestion items. If the list is not empty, the view shows the
 * answer choicer and a step progress bar. If it is empty, the view shows a spinner and asks the
 * presenter for the missing questions, and the presenter hands them back through startPlay. Each
 * answer goes to the presenter and advances the progress. When the choicer reports completion with
 * the progress full, the stored questions are cleared and registration moves on.
 */
package com.alrobex.fragments.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.ChoicerQuestion;
import com.alrobex.models.QuestionEdge;
import com.alrobex.models.QuestionNode;
import com.alrobex.models.Questions;
import com.alrobex.presenters.for_fragments.registration.PresenterFrExpressYourself;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.AnswerChoicerNew;
import com.alrobex.ui.views.StepProgress;
import com.alrobex.utils.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

public class FrExpressYourself extends FrRegistrationBase {

    private StepProgress mStepProgress;
    private PresenterFrExpressYourself mPresenter;
    private ProgressBar mProgressBar;
    /**
     * Filled in onCreate or appended to in startPlay. It feeds both the choicer and the progress
     * count.
     */
    private List<ChoicerQuestion> mChoicerQuestions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new PresenterFrExpressYourself(this);
        mChoicerQuestions = new ArrayList<>();

        if (Data.QUESTIONS != null) {
            List<QuestionEdge> questionEdges = Data.QUESTIONS.getQuestionEdges();

            if (questionEdges != null && !questionEdges.isEmpty()) {
                addChoicerQuestions(questionEdges);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_express_youself);

        if (!mChoicerQuestions.isEmpty()) {
            initAnswerChoicer(view);
            initSectionalProgress(view);
        } else {
            mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            mProgressBar.setVisibility(View.VISIBLE);
            mPresenter.getMissingQuestions();
        }

        return view;
    }

    private void initSectionalProgress(View view) {
        int regQuestionCount = Data.APP_CONFIG.getRegQuestionCount();
        mStepProgress = (StepProgress) view.findViewById(R.id.step_progress);
        mStepProgress.setTotalCount(regQuestionCount);
        // Progress starts at the number already answered: the configured total minus the questions
        // still to ask. For example, a total of 10 with 4 loaded questions starts at 6 of 10.
        mStepProgress.setProgress(regQuestionCount - mChoicerQuestions.size());
    }

    private void addChoicerQuestions(List<QuestionEdge> questionEdges) {

        for (QuestionEdge questionEdge : questionEdges) {
            QuestionNode questionNode = questionEdge.getQuestionNode();

            List<String> images = questionNode.getImages();

            String questionId = questionNode.getId();
            String question = questionNode.getQuestion();

            // Each question node needs at least two answers, or get throws
            // IndexOutOfBoundsException. Only the first two answers are kept.
            String firstAnswer = questionNode.getAnswers().get(0);
            String secondAnswer = questionNode.getAnswers().get(1);

            mChoicerQuestions.add(getChoicerQuestion(questionId, question, firstAnswer, secondAnswer, images));
        }
    }

    private void initAnswerChoicer(View view) {
        AnswerChoicerNew answerChoicer = (AnswerChoicerNew) view.findViewById(R.id.answer_choicer);
        answerChoicer.setChoicerQuestions(mChoicerQuestions);
        answerChoicer.setAnswerChoicerListener(new AnswerChoicerNew.AnswerChoicerListener() {

            @Override
            public void onAnswerQuestion(AnswersEdge answersEdge, ChoicerQuestion choicerQuestion) {
                // The progress is incremented right after forwarding the answer, so a later isFull
                // check counts this answer.
                mPresenter.answerQuestion(answersEdge, choicerQuestion, true, true);
                mStepProgress.incrementProgress();
            }

            @Override
            public void onNetworkNotAvailable() {
                DialogShower.showCheckInternetDialog(getFragmentManager());
            }

            @Override
            public void isComplete() {
                // Completion advances only when the progress is full. The shared question edges
                // are then cleared, so a later creation of this fragment finds an empty list and
                // fetches missing questions instead.
                if (mStepProgress.isFull()) {
                    if (Data.QUESTIONS != null)
                        Data.QUESTIONS.getQuestionEdges().clear();
                    AnalyticsUtils.sendExpressYourself();
                    nextRegistrationStepByStep();
                }
            }
        });
    }

    private ChoicerQuestion getChoicerQuestion(String questionId, String question, String firstAnswer, String secondAnswer, List<String> images) {
        List<String> answers = new ArrayList<>();
        answers.add(firstAnswer);
        answers.add(secondAnswer);
        return new ChoicerQuestion(questionId, question, answers, images);
    }

    /**
     * Start game after get questions.
     *
     * @param questions - Questions.
     */
    public void startPlay(boolean isConnected, Questions questions) {
        // When offline, this step is skipped and registration moves on. Otherwise the questions
        // are appended and the spinner is hidden. The choicer and progress are set up only if the
        // view still exists.
        if (isConnected) {
            addChoicerQuestions(questions.getQuestionEdges());
            mProgressBar.setVisibility(View.GONE);
            View view = getView();

            if (view != null) {
                initAnswerChoicer(view);
                initSectionalProgress(view);
            }
        } else {
            nextRegistrationStepByStep();
        }
    }

}
