/*
 * Shows a two-answer question card and reports which side the user taps. setChoicerQuestion fills
 * in the text, the answers, and either one big image or two small ones. A tap on either side marks
 * the answer, blocks further taps and passes the question and side to the click listener. Stamp
 * mode and revote mode exclude each other. Stamp mode recolours the selection and shows a
 * same/different stamp with two user photos. Revote mode shows a button that blocks taps and image
 * loading until it is pressed; its visibility is the state that click and setChoicerQuestion both
 * check.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dating.justmen.R;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.ChoicerQuestion;
import com.alrobex.models.Question;
import com.alrobex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AnswerChoicer extends LinearLayout {

    /**
     * LEFT corresponds to checked answer 1 and RIGHT to checked answer 2.
     */
    public enum Side {
        LEFT,
        RIGHT
    }

    /**
     * Stamp mode overwrites this with the unchecked colour, so choosing an answer no longer
     * highlights its background.
     */
    private int mAnswerColorChecked; //answer selected background color
    private int mAnswerColorUnchecked; //answer non-selected background color

    /**
     * Colours for the overlay after a tap. The chosen side is transparent (black in stamp mode)
     * and the other side is white, both at 60% alpha.
     */
    private int mColorNotChoose;
    private int mColorChoose;

    private TextView mAnswerLeft;
    private TextView mAnswerRight;
    private View mAnswerLeftBackground;
    private View mAnswerRightBackground;

    private View mForegroundLeft;
    private View mForegroundRight;

    private TextView mQuestion;
    private ImageView mImageBig;
    private ProgressBar mProgressBarBig;

    private ProgressBar mProgressBarSmallLeft;
    private ProgressBar mProgressBarSmallRight;
    private ImageView mImageSmallLeft;
    private ImageView mImageSmallRight;

    /**
     * Stays null until turnOnRevoteMode runs; isRevoteNotVisible treats null as hidden.
     */
    private TextView mRevote;

    private ChoicerQuestion mChoicerQuestion;

    private OnViewClickListener mOnViewClickListener;

    private boolean mIsRevoteModeEnabled;

    //Stamp same / different
    private String mMyPhotoUrl;
    private String mPartnerPhotoUrl;
    private ImageView mStamp;
    private ImageView mPhoto1;
    private ImageView mPhoto2;
    private ImageView mPhoto3;
    private ImageView mPhoto4;
    private boolean mIsStampModeEnabled;


    /**
     * initView must inflate the layout before any findViewById call below.
     */
    public AnswerChoicer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);

        mQuestion = findViewById(R.id.choicer_question);

        mImageBig = findViewById(R.id.choicer_image_big);
        mProgressBarBig = findViewById(R.id.choicer_progress_bar_big);

        mProgressBarSmallLeft = findViewById(R.id.choicer_progress_bar_small_left);
        mProgressBarSmallRight = findViewById(R.id.choicer_progress_bar_small_right);
        mImageSmallLeft = findViewById(R.id.choicer_image_left);
        mImageSmallRight = findViewById(R.id.choicer_image_right);

        initAnswers();
        initForegrounds();
        initColorsConstants(context);
    }

    /**
     * Each question must have at least two answers, or get(1) throws. Only the first two are kept,
     * and the image list is passed through unchanged.
     */
    public static List<ChoicerQuestion>  getChoicerQuestions(List<AnswersEdge> answersEdges) {
        List<ChoicerQuestion> choiserQuestions = new ArrayList<>(answersEdges.size());
        for (AnswersEdge edge : answersEdges) {
            Question question = edge.getNode().getQuestion();

            String questionId = question.getId();
            String questionStr = question.getQuestion();
            List<String> answers = question.getAnswers();
            List<String> images = question.getImages();

            choiserQuestions.add(getChoicerQuestion(questionId, questionStr, answers.get(0), answers.get(1), images));
        }

        return choiserQuestions;
    }

    private static ChoicerQuestion getChoicerQuestion(String questionId, String question, String answer1, String answer2, List<String> imageUrls) {
        List<String> answers = new ArrayList<>();
        answers.add(answer1);
        answers.add(answer2);

        return new ChoicerQuestion(questionId, question, answers, imageUrls);
    }

    /**
     * Does not call super, so only the two tap overlays are toggled and this layout's own enabled
     * flag is left as it is.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mForegroundLeft.setEnabled(enabled);
        mForegroundRight.setEnabled(enabled);
    }

    private void initColorsConstants(Context context) {
        mAnswerColorChecked = ContextCompat.getColor(context, R.color.app_base_green);
        mAnswerColorUnchecked = Color.parseColor("#E54C4C4C");

        mColorChoose = Color.TRANSPARENT;
        mColorNotChoose = Color.WHITE;
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.answer_choiser);
        View.inflate(context, R.layout.view_answer_choicer, this);
    }

    private void initAnswers() {
        mAnswerLeft = findViewById(R.id.choicer_answer_left);
        mAnswerRight = findViewById(R.id.choicer_answer_right);

        mAnswerLeftBackground = findViewById(R.id.choicer_answer_left_background);
        mAnswerRightBackground = findViewById(R.id.choicer_answer_right_background);

        mAnswerLeftBackground.setBackgroundColor(mAnswerColorUnchecked);
        mAnswerRightBackground.setBackgroundColor(mAnswerColorUnchecked);
    }

    private void initForegrounds() {
        mForegroundLeft = findViewById(R.id.choicer_foreground_left);
        // Taps are caught by the overlay views laid over the answers, not by the answer texts.
        mForegroundLeft.setOnClickListener(view -> click(Side.LEFT));

        mForegroundRight = findViewById(R.id.choicer_foreground_right);
        mForegroundRight.setOnClickListener(view -> click(Side.RIGHT));
    }

    private void click(Side side) {

        // Taps are ignored while the revote button is showing.
        if (isRevoteNotVisible()) {
            // Disabled first so a second tap cannot change the answer; setChoicerQuestion
            // re-enables taps.
            setEnabled(false);

            //Change color of the selected foreground
            switch (side) {
                case LEFT:

                    mAnswerLeftBackground.setBackgroundColor(mAnswerColorChecked);

                    mForegroundLeft.setBackgroundColor(mColorChoose);
                    mForegroundLeft.setAlpha(0.6f);

                    mForegroundRight.setBackgroundColor(mColorNotChoose);
                    mForegroundRight.setAlpha(0.6f);

                    // Uses 1-based numbering, which matches the switch in setChoicerQuestion.
                    mChoicerQuestion.setCheckedAnswer(1);

                    break;

                case RIGHT:

                    mAnswerRightBackground.setBackgroundColor(mAnswerColorChecked);

                    mForegroundRight.setBackgroundColor(mColorChoose);
                    mForegroundRight.setAlpha(0.6f);

                    mForegroundLeft.setBackgroundColor(mColorNotChoose);
                    mForegroundLeft.setAlpha(0.6f);

                    mChoicerQuestion.setCheckedAnswer(2);

                    break;
            }

            // Both the listener and the question must be set before the first tap, or this call
            // fails on null.
            mOnViewClickListener.onViewClick(mChoicerQuestion, side);
        }
    }//end of click

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
    }

    public ChoicerQuestion getChoicerQuestion() {
        return mChoicerQuestion;
    }

    /**
     * The view is reused across questions, so every per-question visual is reset here. The
     * question needs two answers, plus one image URL, or two when isTwoImageVariants is true.
     */
    public void setChoicerQuestion(ChoicerQuestion question) {

        mChoicerQuestion = question;

        mQuestion.setText(mChoicerQuestion.getQuestion());

        // The overlays stay invisible until a tap raises them to 0.6 alpha.
        mForegroundLeft.setAlpha(0);
        mForegroundRight.setAlpha(0);// hide foregrounds

        //Clear images
        ImageUtils.clearImage(mImageSmallLeft);
        ImageUtils.clearImage(mImageSmallRight);
        ImageUtils.clearImage(mImageBig);

        //Reset answers
        List<String> answers = mChoicerQuestion.getAnswers();

        mAnswerLeft.setText(answers.get(0));
        mAnswerLeftBackground.setBackgroundColor(mAnswerColorUnchecked);

        mAnswerRight.setText(answers.get(1));
        mAnswerRightBackground.setBackgroundColor(mAnswerColorUnchecked);


        //One big image or two small ones
        List<String> imageUrls = mChoicerQuestion.getImageUrls();

        if (!mChoicerQuestion.isTwoImageVariants()) {
            // While the revote button is visible, no spinner shows and no image is loaded, so the
            // images stay cleared.
            if (isRevoteNotVisible()) {
                mProgressBarBig.setVisibility(VISIBLE);
            }

            mProgressBarSmallLeft.setVisibility(GONE);
            mProgressBarSmallRight.setVisibility(GONE);

            mImageSmallLeft.setImageResource(0);
            mImageSmallRight.setImageResource(0);

            if (isRevoteNotVisible()) {
                ImageUtils.setImageByUrl(imageUrls.get(0), mImageBig);
            }
        } else {

            mProgressBarBig.setVisibility(GONE);

            if (isRevoteNotVisible()) {
                mProgressBarSmallLeft.setVisibility(VISIBLE);
                mProgressBarSmallRight.setVisibility(VISIBLE);
            }

            mImageBig.setImageResource(0);

            if (isRevoteNotVisible()) {
                ImageUtils.setImageByUrl(imageUrls.get(0), mImageSmallLeft);
                ImageUtils.setImageByUrl(imageUrls.get(1), mImageSmallRight);
            }
        }

        // Each new question starts with a blank, faded-out stamp and empty photo slots.
        if (mIsStampModeEnabled) {
            mStamp.setImageResource(0);
            fadeOutStamp();

            mPhoto1.setImageResource(0);
            mPhoto2.setImageResource(0);
            mPhoto3.setImageResource(0);
            mPhoto4.setImageResource(0);
        }

        //Mark selected answer if there is one
        Integer checkedAnswer = mChoicerQuestion.getCheckedAnswer();
        if (checkedAnswer != null) {
            switch (checkedAnswer) {
                case 1:
                    mAnswerLeftBackground.setBackgroundColor(mAnswerColorChecked);
                    break;

                case 2:
                    mAnswerRightBackground.setBackgroundColor(mAnswerColorChecked);
                    break;
            }
        }

        setEnabled(true);//enable question if it was set before
    }//end of setChoicerQuestion

    /**
     * Ignored once revote mode is on. Must be called before setSameStamp or setDifferentStamp,
     * which do nothing otherwise.
     */
    public void turnOnStampMode(String myPhotoUrl, String partnerPhotoUrl) {

        if (!mIsRevoteModeEnabled) {
            mMyPhotoUrl = myPhotoUrl;
            mPartnerPhotoUrl = partnerPhotoUrl;

            mAnswerColorChecked = mAnswerColorUnchecked;
            mColorChoose = Color.BLACK;

            mStamp = findViewById(R.id.stamp);

            mPhoto1 = findViewById(R.id.choicer_answer_photo_1);
            mPhoto2 = findViewById(R.id.choicer_answer_photo_2);
            mPhoto3 = findViewById(R.id.choicer_answer_photo_3);
            mPhoto4 = findViewById(R.id.choicer_answer_photo_4);

            mIsStampModeEnabled = true;
        }
    }

    /**
     * On a match, both photos go on the chosen side: slots 1 and 2 for LEFT, slots 3 and 4 for
     * RIGHT, with the partner's photo in 1 or 4.
     */
    public void setSameStamp(Side side, String myFace, String partnerFace) {
        if (mIsStampModeEnabled) {
            mStamp.setImageResource(R.drawable.answers_stamp_same_280x144dp);
            fadeInStamp();

            //Show both photos on the chosen side
            switch (side) {
                case LEFT:
                    ImageUtils.setCircleImageForUserFace(mPartnerPhotoUrl, mPhoto1, partnerFace);
                    ImageUtils.setCircleImageForUserFace(mMyPhotoUrl, mPhoto2, myFace);
                    break;
                case RIGHT:
                    ImageUtils.setCircleImageForUserFace(mMyPhotoUrl, mPhoto3, myFace);
                    ImageUtils.setCircleImageForUserFace(mPartnerPhotoUrl, mPhoto4, partnerFace);
                    break;
            }
        }
    }

    /**
     * On a mismatch, only slots 2 and 3 are used. LEFT puts my photo in 2 and the partner's in 3,
     * and RIGHT swaps them. Earlier photos are cleared only by setChoicerQuestion.
     */
    public void setDifferentStamp(Side side, String myFace, String partnerFace) {
        if (mIsStampModeEnabled) {
            mStamp.setImageResource(R.drawable.answers_stamp_different_280x144dp);
            fadeInStamp();

            switch (side) {
                case LEFT:

                    ImageUtils.setCircleImageForUserFace(mMyPhotoUrl, mPhoto2, myFace);
                    ImageUtils.setCircleImageForUserFace(mPartnerPhotoUrl, mPhoto3, partnerFace);

                    break;
                case RIGHT:

                    ImageUtils.setCircleImageForUserFace(mPartnerPhotoUrl, mPhoto2, partnerFace);
                    ImageUtils.setCircleImageForUserFace(mMyPhotoUrl, mPhoto3, myFace);

                    break;
            }
        }
    }

    /**
     * Fades in over 500 ms, while fadeOutStamp uses the animator's default duration.
     */
    private void fadeInStamp() {
        mStamp.animate()
                .alpha(1)
                .setDuration(500)
                .start();
    }

    private void fadeOutStamp() {
        mStamp.animate()
                .alpha(0)
                .start();
    }

    /**
     * Ignored in stamp mode. Pressing revote hides the button and clears the answer, then reloads
     * the question; because the button is now hidden, spinners and images load.
     */
    public void turnOnRevoteMode() {

        if (!mIsStampModeEnabled) {
            mRevote = findViewById(R.id.revote);
            mRevote.setOnClickListener(view -> {
                mRevote.setVisibility(GONE);
                mChoicerQuestion.setCheckedAnswer(null);
                setChoicerQuestion(mChoicerQuestion);
            });

            updateRevoteViews();
            mIsRevoteModeEnabled = true;
        }
    }

    /**
     * Requires turnOnRevoteMode to have run first, or mRevote is null here.
     */
    public void updateRevoteViews() {
        mRevote.setVisibility(VISIBLE);

        mProgressBarBig.setVisibility(GONE);
        mProgressBarSmallLeft.setVisibility(GONE);
        mProgressBarSmallRight.setVisibility(GONE);

        setEnabled(false);
    }

    /**
     * Shows the revote button again and redraws the current question. Because the button is
     * visible, setChoicerQuestion skips spinners and image loading, and click still ignores taps
     * after it re-enables them.
     */
    public void updateRevote() {
        updateRevoteViews();

        setChoicerQuestion(mChoicerQuestion);
    }

    private boolean isRevoteNotVisible() {
        // Also true before revote mode is turned on.
        return (mRevote == null || mRevote.getVisibility() == GONE);
    }

    /**
     * Called after the checked answer has been stored in the question.
     */
    public interface OnViewClickListener {
        void onViewClick(ChoicerQuestion choicerQuestion, Side side);
    }
}
