/*
 * Runs a quiz in which the viewer answers, one at a time, a nearby person's questions they have
 * not answered yet, and records each result in that person's profile answer lists. Questions come
 * from the profile's no-answer edges, either already loaded or fetched page by page through
 * PresenterFrQuestion; newly appended edges are taken in by updateViews. An answer is classed as
 * same or different by comparing it with the partner's answer, moved from the no-answer list into
 * the matching list, counted, sent to the presenter, and followed by the next question after 1.5
 * s. A skip sends an answer of 0 and moves on at once. onDestroy empties the no-answer list so the
 * next session refetches it.
 */
package com.alrobex.fragments.main.people_nearby.answers;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.models.Answers;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.AnswersNode;
import com.alrobex.models.AnswersViewerRelated;
import com.alrobex.models.ChoicerQuestion;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.Photos;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.Profile;
import com.alrobex.presenters.for_fragments.main.people_nearby.answers.PresenterFrQuestion;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.ui.views.AnswerChoicer;
import com.alrobex.ui.views.Toolbar;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.NetworkUtils;

import java.util.List;

public class FrQuestions extends FrBase {
    private PeopleAroundProfile mPeopleAroundProfile;
    private List<ChoicerQuestion> mChoicerQuestions;
    private PresenterFrQuestion mPresenter;
    private AnswerChoicer mAnswerChoicer;
    private Toolbar mToolbar;
    private View mActionSkip;
    private ViewGroup mProgressLayout;
    /**
     * Index into the no-answer edge list of the question on screen; answered edges are removed
     * from that list, so only skips advance it.
     */
    private int mNoAnswerIndex;
    /**
     * Position in mChoicerQuestions of the next question to show, which also equals the number
     * shown so far.
     */
    private int mNextIndex;
    /**
     * Number of questions loaded into mChoicerQuestions.
     */
    private int mDownloadedAnswersSize;
    /**
     * Zero means not yet computed; see initTotalCount.
     */
    private int mTotalCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new PresenterFrQuestion(this);
        mPeopleAroundProfile = getArguments().getParcelable("people_around_profile");
        // Built from whatever no-answer edges the profile already holds; this may be an empty
        // list.
        initChoicerQuestions();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_questions);
        initToolbar(view);
        initAnswerChoicer(view);
        mProgressLayout = view.findViewById(R.id.progress_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With nothing loaded, the first page is requested with an empty cursor, and the first
        // question appears later in updateViews once the progress layout is visible.
        if (mChoicerQuestions.isEmpty()) {
            mPresenter.getUserAnswers(mPeopleAroundProfile, "");
        } else {
            mDownloadedAnswersSize = mChoicerQuestions.size();
            // Passing true makes any early request for the next page use an empty cursor.
            checkWhetherAnswersDownload(true);
            mProgressLayout.setVisibility(View.GONE);
            setChoicerQuestion();
            mAnswerChoicer.setVisibility(View.VISIBLE);
            updateToolbar();
        }
    }

    @Override
    public void onDestroy() {
        mPresenter.unsubscribeAll();
        Answers answersNoAnswer = mPeopleAroundProfile.getAnswersNoAnswer();
        // Clearing the edges and setting hasNextPage back to true makes a later session start over
        // from the first page.
        answersNoAnswer.getEdges().clear();
        answersNoAnswer.getPageInfo().setHasNextPage(true);
        super.onDestroy();
    }

    private void initChoicerQuestions() {
        mChoicerQuestions = AnswerChoicer.getChoicerQuestions(mPeopleAroundProfile.getAnswersNoAnswer().getEdges());
    }

    private void initToolbar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        mActionSkip = mToolbar.addButton(R.string.toolbar_action_skip, (Toolbar.OnTextClickListener) () -> {
            // Both controls stay disabled until setChoicerQuestion shows the next question, so a
            // double tap cannot skip twice.
            mActionSkip.setEnabled(false);
            mAnswerChoicer.setEnabled(false);
            // A skipped edge stays in the no-answer list, so the index must step past it; answered
            // edges are removed instead.
            mNoAnswerIndex++;
            ChoicerQuestion choicerQuestion = mAnswerChoicer.getChoicerQuestion();
            // A skip goes to the presenter as a null edge with a checked answer of 0.
            choicerQuestion.setCheckedAnswer(0);
            mPresenter.answerQuestion(null, choicerQuestion);
            nextQuestion();
        });
        mActionSkip.setEnabled(false);
    }

    private void initAnswerChoicer(View view) {
        Profile profile = Data.PROFILE;
        String myPhotoUrl = getPhotoUrl(profile.getPhotos());
        String otherPhotoUrl = getPhotoUrl(mPeopleAroundProfile.getPhotos());
        mAnswerChoicer = view.findViewById(R.id.answer_choicer);
        mAnswerChoicer.turnOnStampMode(myPhotoUrl, otherPhotoUrl);
        mAnswerChoicer.setOnViewClickListener((question, side) -> {
            // When offline, only the dialog is shown, and the question and all lists stay
            // unchanged.
            if (NetworkUtils.isNetworkAvailable()) {
                mActionSkip.setEnabled(false);
                AnswersViewerRelated answersViewerRelated = new AnswersViewerRelated();
                answersViewerRelated.setAnswer(question.getCheckedAnswer());
                // Stays aligned with the shown question. Example: with edges [A,B,C], skipping A
                // makes the index 1, pointing to B; answering B removes it, leaving [A,C], and
                // index 1 now points to C.
                AnswersEdge answersEdge = mPeopleAroundProfile.getAnswersNoAnswer().getEdges().get(mNoAnswerIndex);
                answersEdge.getNode().setViewerRelated(answersViewerRelated);
                String otherPerSex = mPeopleAroundProfile.getSex();
                String mePerSex = profile.getSex();
                updateAnswersAll(answersEdge);
                // True when the partner's stored answer equals the viewer's answer just set on the
                // node.
                if (checkAnswers(answersEdge)) {
                    updateAnswersSame(answersEdge);
                    updateSameTotalCount();
                    mAnswerChoicer.setSameStamp(side, mePerSex, otherPerSex);
                } else {
                    updateAnswersDifferent(answersEdge);
                    mAnswerChoicer.setDifferentStamp(side, mePerSex, otherPerSex);
                }
                updateAnswersNoAnswer(answersEdge);
                updateNoAnswerTotalCount();
                AnswersEdge newAnswersEdge = getNewAnswersEdge(answersEdge);
                mPresenter.answerQuestion(newAnswersEdge, mAnswerChoicer.getChoicerQuestion());
                // Only a real answer preloads images and waits; a skip moves on at once.
                preloadNextImages();
                nextQuestionWithDelay();
            } else {
                DialogShower.showCheckInternetDialog(getFragmentManager());
            }
        });
    }

    private String getPhotoUrl(Photos myPhotos) {
        String photoUrl = null;
        PhotosEdge mainPhotosEdge = myPhotos.getMainPhotosEdge();
        // Without a main photo the URL stays null and is passed to turnOnStampMode as null.
        if (mainPhotosEdge != null) {
            photoUrl = mainPhotosEdge.getNode().getPhotoPreview().getUrl();
        }
        return photoUrl;
    }

    private void updateAnswersAll(AnswersEdge answersEdge) {
        AnswersNode answersNode = answersEdge.getNode();
        for (AnswersEdge edge : mPeopleAroundProfile.getAnswersAll().getEdges()) {
            // Replaces only the first node with a matching id; if none matches, the answers-all
            // list is left unchanged.
            if (edge.getNode().getId().equals(answersNode.getId())) {
                edge.setNode(answersNode);
                break;
            }
        }
    }

    private boolean checkAnswers(AnswersEdge answersEdge) {
        AnswersNode answersNode = answersEdge.getNode();
        Integer partnerAnswer = answersNode.getAnswer();
        Integer sessionAnswer = answersNode.getViewerRelated().getAnswer();
        // Integer.equals compares values, so boxed answers outside the small cached range still
        // match.
        return partnerAnswer.equals(sessionAnswer);
    }

    private void updateAnswersSame(AnswersEdge answersEdge) {
        mPeopleAroundProfile.getAnswersSame().getEdges().add(answersEdge);
    }

    private void updateAnswersDifferent(AnswersEdge answersEdge) {
        mPeopleAroundProfile.getAnswersDifferent().getEdges().add(answersEdge);
    }

    private void updateAnswersNoAnswer(AnswersEdge answersEdge) {
        mPeopleAroundProfile.getAnswersNoAnswer().getEdges().remove(answersEdge);
    }

    private void updateNoAnswerTotalCount() {
        Answers answers = mPeopleAroundProfile.getAnswersAll();
        // Unlike the same count, a null count is left as it is, since no total is known.
        Integer noAnswerTotalCount = answers.getNoAnswerTotalCount();
        if (noAnswerTotalCount != null) {
            answers.setNoAnswerTotalCount(noAnswerTotalCount - 1);
        }
    }

    private void updateSameTotalCount() {
        Answers answers = mPeopleAroundProfile.getAnswersAll();
        Integer sameTotalCount = answers.getSameTotalCount();
        if (sameTotalCount == null) {
            // An unknown count is treated as 0, so the first match sets it to 1.
            sameTotalCount = 0;
        }
        answers.setSameTotalCount(sameTotalCount + 1);
    }

    private AnswersEdge getNewAnswersEdge(AnswersEdge answersEdge) {
        AnswersNode oldAnswersNode = answersEdge.getNode();
        AnswersNode answersNode = new AnswersNode();
        answersNode.setId(oldAnswersNode.getId());
        answersNode.setQuestionId(oldAnswersNode.getQuestionId());
        answersNode.setQuestion(oldAnswersNode.getQuestion());
        // The new node's own answer is the viewer's choice, and its viewer-related part is empty,
        // as the presenter receives it.
        answersNode.setAnswer(oldAnswersNode.getViewerRelated().getAnswer());
        answersNode.setViewerRelated(new AnswersViewerRelated());
        AnswersEdge edge = new AnswersEdge();
        edge.setNode(answersNode);
        return edge;
    }

    private void setChoicerQuestion() {
        // getNextIndex returns the current index and then increments it, so after question 0 is
        // shown mNextIndex is 1.
        ChoicerQuestion choicerQuestion = mChoicerQuestions.get(getNextIndex());
        mAnswerChoicer.setChoicerQuestion(choicerQuestion);
        mActionSkip.setEnabled(true);
    }

    private void preloadNextImages() {
        try {
            // Reads the question at mNextIndex + 1; if that index is past the loaded list, the
            // exception is caught and only printed.
            List<String> nextImageUrls = mChoicerQuestions.get(mNextIndex + 1).getImageUrls();
            for (String url : nextImageUrls) {
                ImageUtils.cacheImage(url);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void nextQuestionWithDelay() {
        new Handler().postDelayed(() -> {
            // Skips the step if the fragment was detached during the 1500 ms delay.
            if (isAdded()) {
                nextQuestion();
            }
        }, 1500);
    }

    private void nextQuestion() {
        boolean downloadStarted = checkWhetherAnswersDownload(false);
        // Example with total 5 and 3 loaded: at mNextIndex 3 the next question is not loaded yet,
        // so the progress layout is shown if this call started a fetch, otherwise the screen
        // closes; at mNextIndex 5 it closes.
        if (mNextIndex < mTotalCount) {
            if (mNextIndex != mDownloadedAnswersSize) {
                setChoicerQuestion();
                updateToolbar();
            } else {
                if (downloadStarted) {
                    mProgressLayout.setVisibility(View.VISIBLE);
                } else {
                    close();
                }
            }
        } else {
            close();
        }
    }

    private boolean checkWhetherAnswersDownload(boolean fromStart) {
        Answers answersNoAnswer = mPeopleAroundProfile.getAnswersNoAnswer();
        // Once the server reports no further page, no request is made.
        if (!answersNoAnswer.getPageInfo().getHasNextPage()) {
            return false;
        }
        // Fetches ahead when two or fewer loaded questions remain and no request is in flight.
        // Example: with 10 loaded, a fetch starts at mNextIndex 8. Returns true only when this
        // call starts the request.
        if (mNextIndex >= mDownloadedAnswersSize - 2 && !mPresenter.isUserAnswersRequestStarted()) {
            // The first load uses an empty cursor; later loads continue after the last cursor of
            // the no-answer list.
            mPresenter.getUserAnswers(mPeopleAroundProfile, fromStart ? "" : answersNoAnswer.getLastCursor());
            return true;
        }
        return false;
    }

    private int getNextIndex() {
        return mNextIndex++;
    }

    public void updateViews(boolean needUpdate, int newAnswersQuantity) {
        if (needUpdate && newAnswersQuantity > 0) {
            Answers answersNoAnswer = mPeopleAroundProfile.getAnswersNoAnswer();
            List<AnswersEdge> edges = answersNoAnswer.getEdges();
            // Expects the newly fetched edges to sit at the end of the no-answer list, with
            // exactly newAnswersQuantity of them.
            List<AnswersEdge> newEdges = edges.subList(edges.size() - newAnswersQuantity, edges.size());
            List<ChoicerQuestion> newQuestions = AnswerChoicer.getChoicerQuestions(newEdges);
            mChoicerQuestions.addAll(newQuestions);
            mDownloadedAnswersSize += newAnswersQuantity;
            // A visible progress layout means the flow is waiting on this page, so the next
            // question is shown now.
            if (mProgressLayout.getVisibility() == View.VISIBLE) {
                mProgressLayout.setVisibility(View.GONE);
                setChoicerQuestion();
                mAnswerChoicer.setVisibility(View.VISIBLE);
            }
            updateToolbar();
        }
    }

    private void updateToolbar() {
        initTotalCount();
        // The numerator is the number of questions shown so far; an unknown total of 0 is
        // displayed as 1.
        mToolbar.setTitle(String.format(
                getString(R.string.toolbar_title_questions_with_count),
                String.valueOf(mNextIndex),
                String.valueOf(mTotalCount > 0 ? mTotalCount : 1)));
    }

    private void initTotalCount() {
        // Computed once, and again only while it is still 0, so later decrements of the no-answer
        // count leave it unchanged. The server total is preferred over the number of loaded edges.
        if (mTotalCount == 0) {
            int count;
            Integer noAnswerTotalCount = mPeopleAroundProfile.getAnswersAll().getNoAnswerTotalCount();
            if (noAnswerTotalCount != null) {
                count = noAnswerTotalCount;
            } else {
                count = mPeopleAroundProfile.getAnswersNoAnswer().getEdges().size();
            }
            mTotalCount = count;
        }
    }
}
