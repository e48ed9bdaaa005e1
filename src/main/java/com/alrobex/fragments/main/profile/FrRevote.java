/*
 * Lets the user change an earlier answer to a two-choice question, passed in as a parcelable
 * AnswersEdge. onCreate turns the edge into a ChoicerQuestion preset with the stored answer, and
 * the view hands it to an AnswerChoicer in revote mode. When the network is available, each pick
 * is written into the matching answers in Data.PROFILE, sent through PresenterBase and then shown
 * with updateRevote.
 */
package com.alrobex.fragments.main.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.AnswersNode;
import com.alrobex.models.ChoicerQuestion;
import com.alrobex.models.Question;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.AnswerChoicer;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class FrRevote extends FrBase {

    private AnswersEdge mAnswersEdge;
    private ChoicerQuestion mChoicerQuestion;
    private PresenterBase mPresenter;

    public FrRevote() {
    }

    /**
     * The edge travels as a parcelable argument so that onCreate can read it back.
     */
    public static FrRevote getInstance(AnswersEdge answersEdge) {
        final FrRevote fragment = new FrRevote();
        final Bundle args = new Bundle();
        args.putParcelable("answer", answersEdge);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterBase(getActivity());
        mAnswersEdge = getArguments().getParcelable("answer");
        initChoicerQuestion();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_revote);
        initAnswerChoicer(view);
        return view;
    }

    private void initChoicerQuestion() {
        AnswersNode answersNode = mAnswersEdge.getNode();
        Question question = answersNode.getQuestion();
        String id = question.getId();
        String questionString = question.getQuestion();
        List<String> answers = question.getAnswers();
        // Only the first two answers are used, so the question needs at least two.
        String firstAnswer = answers.get(0);
        String secondAnswer = answers.get(1);
        List<String> images = question.getImages();
        mChoicerQuestion = getChoicerQuestion(id, questionString, firstAnswer, secondAnswer, images);
        // Preselects the answer already stored on the node, so the choicer opens on the user's
        // current vote.
        mChoicerQuestion.setCheckedAnswer(answersNode.getAnswer());
        // Each question image URL is passed to ImageUtils.cacheImage before the view is built.
        for (String imageUrl : images) {
            ImageUtils.cacheImage(imageUrl);
        }
    }

    private ChoicerQuestion getChoicerQuestion(String id, String questionString,
                                               String firstAnswer, String secondAnswer,
                                               List<String> images) {
        List<String> answers = new ArrayList<>();
        answers.add(firstAnswer);
        answers.add(secondAnswer);
        return new ChoicerQuestion(id, questionString, answers, images);
    }

    private void initAnswerChoicer(View view) {
        AnswerChoicer answerChoicer = view.findViewById(R.id.answer_choicer);
        answerChoicer.turnOnRevoteMode();
        answerChoicer.setChoicerQuestion(mChoicerQuestion);
        answerChoicer.setOnViewClickListener((v, index) -> {
            // Without a network, nothing is saved locally or sent, and a check-internet dialog is
            // shown instead. With a network, the local profile is updated before the presenter
            // call, and the first argument of answerQuestion is null here.
            if (NetworkUtils.isNetworkAvailable()) {
                saveRevoteAnswer(answerChoicer);
                mPresenter.answerQuestion(null, answerChoicer.getChoicerQuestion());
                answerChoicer.updateRevote();
            } else {
                DialogShower.showCheckInternetDialog(getFragmentManager());
            }
        });
    }

    /**
     * Matches by question id and sets every profile answer node for that question to the choicer's
     * checked answer. FrMyAnswers redraws its list when this screen returns.
     */
    private void saveRevoteAnswer(AnswerChoicer answerChoicer) {
        for (AnswersEdge answersEdge : Data.PROFILE.getAnswers().getEdges()) {
            AnswersNode node = answersEdge.getNode();
            String questionId = mAnswersEdge.getNode().getQuestion().getId();
            if (node.getQuestion().getId().equals(questionId)) {
                node.setAnswer(answerChoicer.getChoicerQuestion().getCheckedAnswer());
            }
        }
    }
}
