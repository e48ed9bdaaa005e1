/*
 * Fragment for a question game. A progress bar shows while PresenterFrImproveMatches loads the
 * viewer's answers, and startPlay then turns each returned AnswersNode into a two-answer
 * ChoicerQuestion for the AnswerChoicerNew card view. Each pick goes to the presenter's
 * answerQuestion, and when the choicer reports the set complete, loadQuestions runs again for a
 * new set. The presenter lives from onCreate until onDestroy drops its subscriptions. The view
 * fields are set in onCreateView before the first load starts.
 */
package com.alrobex.fragments.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.AnswersNode;
import com.alrobex.models.ChoicerQuestion;
import com.alrobex.models.Question;
import com.alrobex.presenters.for_fragments.main.PresenterFrImproveMatches;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.AnswerChoicerNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Question game opened from the drawer banner: the viewer answers picture questions one card at a
 * time; each answer is saved, and a new set is loaded when the cards run out.
 */
public class FrImproveMatches extends FrBase {

    private PresenterFrImproveMatches mPresenter;
    private ProgressBar mProgressBar;
    private AnswerChoicerNew mAnswerChoicer;
    private View mNoQuestions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so that it exists before onCreateView starts the first load, and it
        // lasts until onDestroy.
        mPresenter = new PresenterFrImproveMatches(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_improve_matches);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mAnswerChoicer = view.findViewById(R.id.answer_choicer);
        mNoQuestions = view.findViewById(R.id.improve_matches_no_questions);
        // The listener is set before the first load so that answers and completion of the first
        // set are reported.
        initAnswerChoicer();
        loadQuestions();
        return view;
    }

    @Override
    public void onDestroy() {
        // Drops the presenter's subscriptions before the fragment itself is destroyed.
        mPresenter.unsubscribeAll();
        super.onDestroy();
    }

    private void loadQuestions() {
        // INVISIBLE rather than GONE keeps the card area's size while the progress bar shows.
        mAnswerChoicer.setVisibility(View.INVISIBLE);
        mNoQuestions.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mPresenter.getViewerAnswers();
    }

    private void initAnswerChoicer() {
        mAnswerChoicer.setAnswerChoicerListener(new AnswerChoicerNew.AnswerChoicerListener() {
            @Override
            public void onAnswerQuestion(AnswersEdge answersEdge, ChoicerQuestion choicerQuestion) {
                mPresenter.answerQuestion(answersEdge, choicerQuestion, true, true);
            }

            @Override
            public void isComplete() {
                loadQuestions();
            }

            @Override
            public void onNetworkNotAvailable() {
                DialogShower.showCheckInternetDialog(getFragmentManager());
            }
        });
    }

    /**
     * Called by the presenter with the loaded questions, or with false and null when loading
     * failed.
     */
    public void startPlay(boolean isConnected, List<AnswersNode> answersNodes) {
        // A result can arrive after the view is gone; it is then ignored and the stale view fields
        // are left alone.
        if (getView() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        // On failure, the connection dialog appears with the empty-state view beneath it, and the
        // choicer stays invisible.
        if (!isConnected) {
            DialogShower.showCheckInternetDialog(getFragmentManager());
            mNoQuestions.setVisibility(View.VISIBLE);
            return;
        }

        List<ChoicerQuestion> choicerQuestions = new ArrayList<>();
        for (AnswersNode answersNode : answersNodes) {
            Question question = answersNode.getQuestion();
            // Like every question card, only the first two answers are offered.
            List<String> answers = new ArrayList<>(question.getAnswers().subList(0, 2));
            choicerQuestions.add(new ChoicerQuestion(question.getId(), question.getQuestion(), answers, question.getImages()));
        }

        // An empty result shows the no-questions view instead of an empty choicer.
        if (choicerQuestions.isEmpty()) {
            mNoQuestions.setVisibility(View.VISIBLE);
        } else {
            mAnswerChoicer.setChoicerQuestions(choicerQuestions);
            mAnswerChoicer.setVisibility(View.VISIBLE);
        }
    }
}
