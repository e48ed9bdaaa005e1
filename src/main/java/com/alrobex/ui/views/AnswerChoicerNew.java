/*
 * A swipeable two-answer question card. setChoicerQuestions supplies a list that is walked by one
 * cursor: the current question fills the top card and the one after it is preloaded onto the card
 * beneath. Dragging the top card tilts it in proportion to its horizontal offset and fades in the
 * matching answer highlights. Releasing past the tilt threshold, or tapping one half, records
 * answer 1 (left) or 2 (right), tells the listener, advances the cursor, then flies the card off
 * and snaps it back with the next question's content. While the card is untouched, a spring shake
 * is posted on it periodically.
 */
package com.alrobex.ui.views;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.dating.justmen.R;
import com.alrobex.listeners.AnimatorListener;
import com.alrobex.models.AnswersEdge;
import com.alrobex.models.ChoicerQuestion;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.NetworkUtils;

import java.util.List;

public class AnswerChoicerNew extends RelativeLayout {

    /**
     * Gap between shakes of the idle top card, and also the wait before the first shake after a
     * touch is released.
     */
    private static final long CARD_SHAKING_INTERVAL_MS = 5000;
    /**
     * Pointer travel from the down position, in raw screen pixels, beyond which a gesture counts
     * as a drag rather than a tap.
     */
    private static final double CLICK_OFFSET_PX = 10;
    /**
     * Absolute tilt in degrees given to a card as it flies off screen.
     */
    private static final float ROTATION_LIMIT_DEGREE = 10;
    /**
     * Tilt in degrees beyond which a released drag dismisses the card; setChoicerAlpha also treats
     * it as the tilt at which the highlights reach full opacity.
     */
    private static final float ROTATION_MINIMAL_DEGREE = 2;

    private ImageView mBigImage;
    private ImageView mLeftChoice;
    private ImageView mRightChoice;

    private ImageView mBigImageSecond;
    private ImageView mLeftChoiceSecond;
    private ImageView mRightChoiceSecond;

    private View mTopCard;
    private View mSecondCard;

    private ProgressBar mProgressBarBig;
    private ProgressBar mProgressBarSmallLeft;
    private ProgressBar mProgressBarSmallRight;

    private ProgressBar mProgressBarBigSecond;
    private ProgressBar mProgressBarSmallLeftSecond;
    private ProgressBar mProgressBarSmallRightSecond;

    private TextView mExpressYourselfQuestion;
    private TextView mExpressYourselfLeftChoice;
    private TextView mExpressYourselfRightChoice;

    private TextView mExpressYourselfLeftChoiceSecond;
    private TextView mExpressYourselfRightChoiceSecond;

    private TextView mExpressYourselfLeftChoiceGreen;
    private TextView mExpressYourselfRightChoiceGreen;

    private View mExpressYourselfLeftChoiceWhite;
    private View mExpressYourselfRightChoiceWhite;

    private View mChoicerDivider;
    private View mChoicerDividerSecond;

    /**
     * Made visible when a tap or dismissal starts and hidden again in returnTopCard or
     * setTopCardBack, so it stays up while a choice is being processed.
     */
    private View monkeyClickersBlocker;

    /**
     * Both springs drive the top card's rotation; shakeTopCard chains them so the end spring
     * starts when the start spring finishes.
     */
    private SpringAnimation mAnimationStart;
    private SpringAnimation mAnimationEnd;

    /**
     * Self-reposting task: each run shakes the card and schedules itself again, so a single post
     * keeps the shake repeating until stopTopCardShaking removes it.
     */
    private Runnable mShakeRunnable;

    private List<ChoicerQuestion> mChoicerQuestions;
    /**
     * Question currently on the top card; it becomes null once the list is used up, and that null
     * is what ends the flow in setTopCardBack.
     */
    private ChoicerQuestion mQuestion;

    private AnswerChoicerListener mAnswerChoicerListener;

    /**
     * Cursor into mChoicerQuestions. Because getNextQuestion post-increments it, after each
     * advance it points at the question shown on the second card.
     */
    private int mNextIndex;

    // animation params
    private static final float PI_6 = Math.round(3 * Math.PI);
    /**
     * The top card's left margin; getCardRotation measures the drag offset from here, so a card at
     * rest gives zero tilt.
     */
    private float mLeftMargin;

    /**
     * Views must be looked up first, because the springs, the shake task and the touch listener
     * all bind to mTopCard; shaking is scheduled here, before any questions are set.
     */
    public AnswerChoicerNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_answer_choicer_new, this);
        initViews();
        initAnimations();
        initTopCardShaking();
        initTopCardBehavior();
    }

    private void initViews() {
        mChoicerDivider = findViewById(R.id.choicer_divider);
        mChoicerDividerSecond = findViewById(R.id.choicer_divider_second);

        monkeyClickersBlocker = findViewById(R.id.monkey_clickers_blocker);

        mBigImage = (ImageView) findViewById(R.id.big_image);
        mLeftChoice = (ImageView) findViewById(R.id.left_choice);
        mRightChoice = (ImageView) findViewById(R.id.right_choice);

        mBigImageSecond = (ImageView) findViewById(R.id.big_image_second);
        mLeftChoiceSecond = (ImageView) findViewById(R.id.left_choice_second);
        mRightChoiceSecond = (ImageView) findViewById(R.id.right_choice_second);

        mTopCard = findViewById(R.id.top_card);
        mSecondCard = findViewById(R.id.second_card);

        mProgressBarBig = (ProgressBar) findViewById(R.id.choicer_progress_bar_big);
        mProgressBarSmallLeft = (ProgressBar) findViewById(R.id.choicer_progress_bar_small_left);
        mProgressBarSmallRight = (ProgressBar) findViewById(R.id.choicer_progress_bar_small_right);

        mProgressBarBigSecond = (ProgressBar) findViewById(R.id.choicer_progress_bar_big_second);
        mProgressBarSmallLeftSecond = (ProgressBar) findViewById(R.id.choicer_progress_bar_small_left_second);
        mProgressBarSmallRightSecond = (ProgressBar) findViewById(R.id.choicer_progress_bar_small_right_second);

        mExpressYourselfQuestion = (TextView) findViewById(R.id.express_yourself_question);

        mExpressYourselfLeftChoice = (TextView) findViewById(R.id.express_yourself_left_choice);
        mExpressYourselfRightChoice = (TextView) findViewById(R.id.express_yourself_right_choice);

        mExpressYourselfLeftChoiceSecond = (TextView) findViewById(R.id.express_yourself_left_choice_second);
        mExpressYourselfRightChoiceSecond = (TextView) findViewById(R.id.express_yourself_right_choice_second);

        mExpressYourselfLeftChoiceGreen = (TextView) findViewById(R.id.express_yourself_left_choice_green);
        mExpressYourselfRightChoiceGreen = (TextView) findViewById(R.id.express_yourself_right_choice_green);

        mExpressYourselfLeftChoiceWhite = findViewById(R.id.express_yourself_left_choice_white);
        mExpressYourselfRightChoiceWhite = findViewById(R.id.express_yourself_right_choice_white);
    }

    /**
     * getNextQuestion must run first so that mNextIndex already points past the top question when
     * setOneMoreQuestion reads it. setNextQuestionPics dereferences mQuestion, so the list must
     * hold at least one question.
     */
    private void initQuestionChoices() {
        getNextQuestion();
        setNextQuestion();

        setNextQuestionPics();
        setOneMoreQuestion();
    }

    /**
     * The start spring (stiffness 10000, damping ratio 1) snaps the rotation to 5 degrees with no
     * overshoot. The end spring (stiffness 1500, damping ratio 0.2) is underdamped, so it swings
     * back past 0 a few times before settling, which gives the wobble.
     */
    private void initAnimations() {
        mAnimationStart = new SpringAnimation(mTopCard, DynamicAnimation.ROTATION);
        mAnimationEnd = new SpringAnimation(mTopCard, DynamicAnimation.ROTATION);

        SpringForce animStart = new SpringForce();
        animStart.setFinalPosition(5);
        animStart.setStiffness(10000);
        animStart.setDampingRatio(1f);
        mAnimationStart.setSpring(animStart);

        SpringForce animEnd = new SpringForce();
        animEnd.setFinalPosition(0);
        animEnd.setStiffness(1500);
        animEnd.setDampingRatio(0.2f);
        mAnimationEnd.setSpring(animEnd);
    }

    private void initTopCardShaking() {
        mShakeRunnable = () -> {
            shakeTopCard();
            mTopCard.postDelayed(mShakeRunnable, CARD_SHAKING_INTERVAL_MS);
        };
        startTopCardShaking();
    }

    private void initTopCardBehavior() {
        // init top card
        mTopCard.post(() -> mLeftMargin = ((RelativeLayout.LayoutParams) mTopCard.getLayoutParams()).leftMargin);

        mTopCard.setOnTouchListener(new View.OnTouchListener() {
            // dx and dy hold the offset between the card's position and the finger at touch-down,
            // so the card keeps the grabbed point under the finger while dragging.
            float rawX, rawY, dx, dy;
            float downX, downY;
            boolean isMoved;

            @Override
            public boolean onTouch(View view, final MotionEvent event) {
                switch (event.getAction()) {
                    // Shaking is stopped on touch-down so the rotation spring does not fight the
                    // drag.
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();

                        dx = mTopCard.getX() - downX;
                        dy = mTopCard.getY() - downY;

                        stopTopCardShaking();
                        break;

                    // Up and cancel are handled alike, so a cancelled gesture that never moved
                    // past the click offset is still treated as a tap.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        rawX = event.getRawX();
                        rawY = event.getRawY();

                        if (isMoved) {
                            float rotation = getCardRotation();
                            // Example with a 450 px wide card: dragged 120 px right, rotation = 9
                            // * 120 / 450 = 2.4 > 2, so the card is dismissed right; at 90 px the
                            // rotation is 1.8 and the card goes back. With no current question it
                            // always goes back.
                            if (Math.abs(rotation) > ROTATION_MINIMAL_DEGREE && mQuestion != null) {
                                if (rotation > 0) {
                                    dismissCardToRight(0, false);
                                } else {
                                    dismissCardToLeft(0, false);
                                }
                            } else {
                                backTopCard();
                            }
                            isMoved = false;
                        } else {
                            // event.getX() is local to the card, so a tap on the left half chooses
                            // the left answer.
                            onChoiceClicked(event.getX() < mTopCard.getWidth() / 2.0f);
                        }
                        // Every release restarts the shake timer, so the next shake comes one full
                        // interval after the finger lifts.
                        startTopCardShaking();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        rawX = event.getRawX();
                        rawY = event.getRawY();

                        // Straight-line distance from the down point. Example: a move of (6, 8)
                        // gives exactly 10, which is not greater than 10, so the gesture is still
                        // a tap.
                        double distance = Math.sqrt(Math.pow(downX - rawX, 2) + Math.pow(downY - rawY, 2));
                        if (distance > CLICK_OFFSET_PX) {
                            // If pointer location has been changed, then the gesture is not a click.
                            isMoved = true;
                            float rotation = getCardRotation();
                            // The highlights follow the tilt at the card's current position, which
                            // comes from the previous move event, before this move is applied.
                            setChoicerAlpha(rotation);

                            // A zero duration makes the card follow the finger instantly. The
                            // listeners are cleared so that leftover listeners from a dismissal or
                            // return animation do not fire on each drag step.
                            mTopCard.animate()
                                    .setStartDelay(0)
                                    .x(event.getRawX() + dx)
                                    .y(event.getRawY() + dy)
                                    .rotation(rotation)
                                    .setDuration(0)
                                    .setListener(null)
                                    .setUpdateListener(null)
                                    .start();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Right dismissal records answer 2. When isRandom is true (the tap path), the rotation sign is
     * flipped so the card tilts against its travel direction. With no network, the card returns to
     * place and only the listener is told.
     */
    private void dismissCardToRight(long animationDuration, boolean isRandom) {
        if (NetworkUtils.isNetworkAvailable()) {
            // The blocker goes up before anything else and is taken down only once the card is
            // back in place.
            monkeyClickersBlocker.setVisibility(View.VISIBLE);

            // The answer is stored on the question before the listener is called, so the listener
            // sees it already set.
            mQuestion.setCheckedAnswer(2);
            if (mAnswerChoicerListener != null) {
                mAnswerChoicerListener.onAnswerQuestion(null, mQuestion);
            }

            // The cursor and the question text change immediately while the card is still flying;
            // if the list is used up, setNextQuestion fades the text out.
            getNextQuestion();

            setNextQuestion();

            // The card travels 1.4 widths sideways and a tenth of its height upward; for a 500 ×
            // 500 card that is 700 px right and 50 px up. On the tap path the delay is 100 ms and
            // the run lasts 500 ms.
            mTopCard.animate()
                    .setStartDelay(animationDuration)
                    .rotation((isRandom ? -1 : 1) * ROTATION_LIMIT_DEGREE)
                    .translationX(mTopCard.getWidth() * 1.4f)
                    .translationY(-(mTopCard.getHeight() * 0.1f))
                    .setDuration(animationDuration + 400)
                    .setInterpolator(new DecelerateInterpolator(2f))
                    .setListener(new AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // setTopCardBack resets the card and fills it with the question the
                            // cursor has already moved to.
                            if (animation.getDuration() > 0) {
                                setTopCardBack();
                            }
                        }
                    })
                    .setUpdateListener(null)
                    .start();
        } else {
            returnTopCard();
            if (mAnswerChoicerListener != null) {
                mAnswerChoicerListener.onNetworkNotAvailable();
            }
        }
    }

    /**
     * Hides the blocker, clears the highlights and animates the top card back to place.
     */
    private void returnTopCard() {
        monkeyClickersBlocker.setVisibility(View.GONE);
        mExpressYourselfLeftChoiceGreen.setAlpha(0);
        mExpressYourselfRightChoiceGreen.setAlpha(0);
        mExpressYourselfLeftChoiceWhite.setAlpha(0);
        mExpressYourselfRightChoiceWhite.setAlpha(0);
        backTopCard();
    }

    /**
     * Mirrors dismissCardToRight: it records answer 1, moves the card to negative X, and flips the
     * tilt sign on the tap path in the same way.
     */
    private void dismissCardToLeft(long animationDuration, boolean isRandom) {
        if (NetworkUtils.isNetworkAvailable()) {
            monkeyClickersBlocker.setVisibility(View.VISIBLE);

            mQuestion.setCheckedAnswer(1);
            if (mAnswerChoicerListener != null) {
                mAnswerChoicerListener.onAnswerQuestion(null, mQuestion);
            }

            getNextQuestion();

            setNextQuestion();

            mTopCard.animate()
                    .setStartDelay(animationDuration)
                    .rotation((isRandom ? 1 : -1) * ROTATION_LIMIT_DEGREE)
                    .translationX(-mTopCard.getWidth() * 1.4f)
                    .translationY(-(mTopCard.getHeight() * 0.1f))
                    .setDuration(animationDuration + 400)
                    .setInterpolator(new DecelerateInterpolator(2f))
                    .setListener(new AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (animation.getDuration() > 0) {
                                setTopCardBack();
                            }
                        }
                    })
                    .setUpdateListener(null)
                    .start();
        } else {
            returnTopCard();
            if (mAnswerChoicerListener != null) {
                mAnswerChoicerListener.onNetworkNotAvailable();
            }
        }
    }

    /**
     * Snaps the off-screen card back instantly, then repaints it with the already-advanced
     * question and the second card with the one after, so the swap reads as the next card
     * arriving. When no question is left, the card stays where the fly-off left it and only the
     * listener is told.
     */
    private void setTopCardBack() {
        if (mQuestion != null) {
            mTopCard.animate()
                    .setStartDelay(0)
                    .rotation(0)
                    .translationX(0)
                    .translationY(0)
                    .setDuration(0)
                    .start();

            setNextQuestionPics();
            setOneMoreQuestion();

            monkeyClickersBlocker.setVisibility(View.GONE);

            mExpressYourselfLeftChoiceGreen.setAlpha(0);
            mExpressYourselfRightChoiceGreen.setAlpha(0);
            mExpressYourselfLeftChoiceWhite.setAlpha(0);
            mExpressYourselfRightChoiceWhite.setAlpha(0);
        } else if (mAnswerChoicerListener != null) {
            mAnswerChoicerListener.isComplete();
        }
    }

    private void setNextQuestion() {
        final long duration = 100;
        // With no question left, the old text only fades out; it is not cleared.
        if (mQuestion == null) {
            mExpressYourselfQuestion.animate()
                    .alpha(0f)
                    .setDuration(duration)
                    .start();
            return;
        }

        // The dim to 0.2 and back plays only when text was already shown, so the first question
        // skips it.
        if (!TextUtils.isEmpty(mExpressYourselfQuestion.getText())) {
            mExpressYourselfQuestion.animate()
                    .alpha(0.2f)
                    .setDuration(duration)
                    .start();
            mExpressYourselfQuestion.animate()
                    .alpha(1f)
                    .setStartDelay(duration / 2)
                    .setDuration(duration / 2)
                    .start();
        }

        mExpressYourselfQuestion.setText(mQuestion.getQuestion());
    }

    private void setNextQuestionPics() {
        // Two-image questions put URLs 0 and 1 into the left and right slots with a divider;
        // otherwise URL 0 fills the big image. Either way, the slots that are not used are cleared
        // and their progress bars hidden.
        if (mQuestion.isTwoImageVariants()) {
            mBigImage.setImageDrawable(null);
            mProgressBarBig.setVisibility(View.GONE);
            mProgressBarSmallLeft.setVisibility(View.VISIBLE);
            mProgressBarSmallRight.setVisibility(View.VISIBLE);
            ImageUtils.setImageByUrl(mQuestion.getImageUrls().get(0), mLeftChoice);
            ImageUtils.setImageByUrl(mQuestion.getImageUrls().get(1), mRightChoice);
            mChoicerDivider.setVisibility(View.VISIBLE);
        } else {
            mLeftChoice.setImageDrawable(null);
            mRightChoice.setImageDrawable(null);
            mProgressBarBig.setVisibility(View.VISIBLE);
            mProgressBarSmallLeft.setVisibility(View.GONE);
            mProgressBarSmallRight.setVisibility(View.GONE);
            ImageUtils.setImageByUrl(mQuestion.getImageUrls().get(0), mBigImage);
            mChoicerDivider.setVisibility(View.GONE);
        }

        // Answers 0 and 1 also go into the green overlays, so a highlight shows the same text as
        // the answer it covers. Every question needs at least two answers.
        mExpressYourselfLeftChoice.setText(mQuestion.getAnswers().get(0));
        mExpressYourselfRightChoice.setText(mQuestion.getAnswers().get(1));

        mExpressYourselfLeftChoiceGreen.setText(mQuestion.getAnswers().get(0));
        mExpressYourselfRightChoiceGreen.setText(mQuestion.getAnswers().get(1));
    }

    /**
     * Preloads the question at the cursor onto the second card; when the cursor is past the end,
     * the second card is hidden instead.
     */
    private void setOneMoreQuestion() {
        if (mNextIndex < mChoicerQuestions.size()) {
            ChoicerQuestion secondQuestion = mChoicerQuestions.get(mNextIndex);

            if (secondQuestion.isTwoImageVariants()) {
                mBigImageSecond.setImageDrawable(null);
                mProgressBarBigSecond.setVisibility(View.GONE);
                mProgressBarSmallLeftSecond.setVisibility(View.VISIBLE);
                mProgressBarSmallRightSecond.setVisibility(View.VISIBLE);
                ImageUtils.setImageByUrl(secondQuestion.getImageUrls().get(0), mLeftChoiceSecond);
                ImageUtils.setImageByUrl(secondQuestion.getImageUrls().get(1), mRightChoiceSecond);
                mChoicerDividerSecond.setVisibility(View.VISIBLE);
            } else {
                mLeftChoiceSecond.setImageDrawable(null);
                mRightChoiceSecond.setImageDrawable(null);
                mProgressBarBigSecond.setVisibility(View.VISIBLE);
                mProgressBarSmallLeftSecond.setVisibility(View.GONE);
                mProgressBarSmallRightSecond.setVisibility(View.GONE);
                ImageUtils.setImageByUrl(secondQuestion.getImageUrls().get(0), mBigImageSecond);
                mChoicerDividerSecond.setVisibility(View.GONE);
            }

            mExpressYourselfLeftChoiceSecond.setText(secondQuestion.getAnswers().get(0));
            mExpressYourselfRightChoiceSecond.setText(secondQuestion.getAnswers().get(1));
        } else {
            mSecondCard.setVisibility(View.GONE);
        }
    }

    /**
     * Over 100 ms the chosen side turns green and the other side white. The end listener sits only
     * on the white view, so the dismissal starts once that fade ends, using a 100 ms delay and the
     * flipped tilt.
     */
    private void onChoiceClicked(final boolean left) {
        monkeyClickersBlocker.setVisibility(View.VISIBLE);

        final View variant;
        final View antiVariant;
        if (left) {
            variant = mExpressYourselfLeftChoiceGreen;
            antiVariant = mExpressYourselfRightChoiceWhite;
        } else {
            variant = mExpressYourselfRightChoiceGreen;
            antiVariant = mExpressYourselfLeftChoiceWhite;
        }

        final long interval = 100;

        variant.animate()
                .setDuration(interval)
                .alpha(1f)
                .start();
        antiVariant.animate()
                .setDuration(interval)
                .alpha(1f)
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (mQuestion != null) {
                            if (left) {
                                dismissCardToLeft(interval, true);
                            } else {
                                dismissCardToRight(interval, true);
                            }
                        }
                    }
                })
                .start();
    }

    /**
     * Returns the card over 400 ms. Each frame passes 0.3 of the current tilt to the highlights;
     * for example, a tilt of 1.5 gives 0.45, so alpha 0.225, and they fade as the card settles.
     */
    private void backTopCard() {
        mTopCard.animate()
                .setStartDelay(0)
                .rotation(0)
                .translationX(0)
                .translationY(0)
                .setDuration(400)
                .setUpdateListener(animation -> setChoicerAlpha(getCardRotation() * 0.3f))
                .setInterpolator(new DecelerateInterpolator(2f))
                .start();
    }

    /**
     * PI_6 is Math.round(3π) = 9, so a drag of one full card width tilts the card 9 degrees.
     * Example: 100 px on a 450 px wide card gives 9 * 100 / 450 = 2 degrees, right at the
     * dismissal threshold.
     */
    private float getCardRotation() {
        return PI_6 * (mTopCard.getX() - mLeftMargin) / mTopCard.getWidth();
    }

    //
    // Question getting logic
    //
    private void getNextQuestion() {
        // Takes the question at the cursor and advances it; once the cursor runs past the end,
        // mQuestion becomes null, which marks the end of the list.
        int i = getNextIndex();
        if (i < mChoicerQuestions.size()) {
            mQuestion = mChoicerQuestions.get(i);
        } else {
            mQuestion = null;
        }
    }

    private int getNextIndex() {
        return mNextIndex++;
    }

    /**
     * A positive tilt (card moved right) lights the right answer green and the left side white;
     * zero or negative tilt lights the left answer green. Example: a tilt of 1 gives alpha 1 / 2 =
     * 0.5, and any tilt above 2 gives full opacity.
     */
    private void setChoicerAlpha(float rotation) {
        final float maxRotationValue = ROTATION_MINIMAL_DEGREE;
        final float absRotation = Math.abs(rotation);

        final View greenChoice;
        final View whiteChoice;
        if (rotation > 0) {
            greenChoice = mExpressYourselfRightChoiceGreen;
            whiteChoice = mExpressYourselfLeftChoiceWhite;
        } else {
            greenChoice = mExpressYourselfLeftChoiceGreen;
            whiteChoice = mExpressYourselfRightChoiceWhite;
        }

        if (absRotation > maxRotationValue) {
            greenChoice.setAlpha(1f);
            whiteChoice.setAlpha(1f);
        } else {
            final float alpha = absRotation / maxRotationValue;
            greenChoice.setAlpha(alpha);
            whiteChoice.setAlpha(alpha);
        }
    }

    //
    // Shaking logic
    //
    public void shakeTopCard() {
        // The end listener chains the two springs so the quick tilt is followed by the wobbling
        // return to 0.
        mAnimationStart.addEndListener((animation, canceled, value, velocity) -> {
            mAnimationEnd.start();
        });
        mAnimationStart.start();
    }

    private void startTopCardShaking() {
        mTopCard.postDelayed(mShakeRunnable, CARD_SHAKING_INTERVAL_MS);
    }

    private void stopTopCardShaking() {
        // Removes every pending post of the shake task, so no shake fires during a drag.
        mTopCard.removeCallbacks(mShakeRunnable);
    }

    /**
     * Stores the list and immediately loads the top and second cards from the cursor's current
     * position.
     */
    public void setChoicerQuestions(List<ChoicerQuestion> choicerQuestions) {
        mChoicerQuestions = choicerQuestions;
        initQuestionChoices();
    }

    public void setAnswerChoicerListener(AnswerChoicerListener questionAnsweredListener) {
        this.mAnswerChoicerListener = questionAnsweredListener;
    }

    public interface AnswerChoicerListener {

        /**
         * Both calls made in this class pass null for the answer; the chosen side is carried by
         * the question's checked answer, 1 for left and 2 for right.
         */
        void onAnswerQuestion(AnswersEdge answer, ChoicerQuestion question);

        /**
         * Called when a dismissal finishes and no question is left.
         */
        void isComplete();

        /**
         * Called instead of recording anything when a dismissal is attempted offline; the card is
         * sent back to place first.
         */
        void onNetworkNotAvailable();

    }
}
