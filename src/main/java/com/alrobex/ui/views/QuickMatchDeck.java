/*
 * Drives a swipeable stack of profile cards for quick voting: the head of People.getQuickMatches()
 * is shown on the top card, the next profile on the second card, and the third card only previews
 * a photo. A vote can come from a drag on the top card, from the like and dislike buttons, or from
 * animateBigStamp. Each accepted vote goes through dismissCardToLeft or dismissCardToRight, which
 * record it through the presenter and fragment, fly the card out and then call setTopCardBack to
 * shift the queue and refill the cards. The removed profile is kept for undoLastAction, which puts
 * it back at the head and replays the card in from the side it left, while
 * mIsDismissAnimationRunning and mIsVotePanelEnabled block input during animations or a drag.
 * setPresenter, setFragment and setNoResultLayout must be called before profiles load or the user
 * votes, because those fields are used without null checks.
 */
package com.alrobex.ui.views;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.quick_match.FrTabMatches;
import com.alrobex.listeners.AnimatorListener;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.PeopleAroundProfile;
import com.alrobex.models.PhotosEdge;
import com.alrobex.models.ProfileViewerRelated;
import com.alrobex.presenters.for_fragments.main.quick_match.PresenterFrTabMatches;
import com.alrobex.ui.dialog.DialogShower;
import com.alrobex.utils.ImageUtils;

/**
 * Only the (Context, AttributeSet) constructor exists, so the view has to be created from XML, and
 * the layout it inflates supplies every view looked up by id below.
 */
public class QuickMatchDeck extends RelativeLayout {

    /**
     * Rotation in degrees the top card reaches as it flies off after a vote; positive means to the
     * right.
     */
    private static final float ROTATION_LIMIT = 10;
    /**
     * Absolute rotation beyond which a released drag counts as a vote and the stamp shows fully;
     * below it the stamps fade in proportionally.
     */
    private static final float ROTATION_EDGE = 4;
    /**
     * Evaluates to 9: 3 × π is about 9.42, the × 10 / 10 cancels, and Math.round gives 9.
     * getCardRotation multiplies the card's horizontal offset ratio by it, so dragging one full
     * card width to the right reads as 9 degrees.
     */
    private static final float PI_6 = Math.round(3 * Math.PI * 10 / 10);
    /**
     * Finger travel in raw pixels that a touch must exceed before it counts as a drag; a move of 6
     * px by 8 px is exactly 10 and still counts as a tap.
     */
    private static final double CLICK_OFFSET = 10;

    /**
     * Small stamps and the like and dislike buttons. Each button has a normal view and an inverse
     * view, and setElementsAlpha cross-fades the two by giving them opposite alpha.
     */
    View mLikeStamp;
    View mDislikeStamp;
    private View mVotePanel;
    View mUndoStamp;
    View mLikeButton;
    View mDislikeButton;
    View mLikeButtonInverse;
    View mDislikeButtonInverse;
    private View mSecondCardContainer;
    private View mThirdCardContainer;
    private View mLikeStampBig;
    private View mDislikeStampBig;
    private View mFourthCardContainer;
    private View mNoResultLayout;

    /**
     * True from the start of a dismissal or undo until its card returns to place; button taps and
     * drag moves are ignored while it is set.
     */
    boolean mIsDismissAnimationRunning;
    /**
     * Direction of the latest vote, true for like; dismissCard and undoLastAction use it to pick
     * the side the card leaves from or comes back from.
     */
    boolean mLike;

    /**
     * The top card is the view that is dragged and animated out, then jumped back to show the next
     * profile, so it is reused rather than replaced.
     */
    CardView mTopCard;
    CardView mSecondCard;
    CardView mThirdCard;
    private CardView mFourthCard;

    /**
     * Arrays indexed by card slot: 0 is the top card, 1 the second, 2 the third. mCardDetails has
     * no third slot, so initCard may fill details only for slots 0 and 1.
     */
    private View[] mCardDetails;
    private ImageView[] mCardPhotos;
    private TextView[] mCardVerifications;
    private CardView[] mCards;

    private PresenterFrTabMatches mPresenter;
    /**
     * Profile removed from the head of the queue by the latest dismissal; undoLastAction puts it
     * back.
     */
    private PeopleAroundProfile mUndoProfile;
    /**
     * Profile whose details were opened from the top card; while it is non-null, further opens are
     * refused until resetTopProfileDetails clears it.
     */
    private PeopleAroundProfile mTopPeopleAroundProfile;
    private FrTabMatches mFrTabMatches;
    private ViewGroup mRevote;
    private QuickMatchProgress mQuickMatchProgress;

    /**
     * Second card width divided by top card width, and the top card's left margin. Both are set
     * once after layout in adjustTheSecondCard and stay 0 until then.
     */
    private float mScaleFactor;
    private float mLeftMargin;
    /**
     * Ensures the deck is revealed and the first two cards are filled only on the first non-empty
     * load.
     */
    private boolean mIsFirstLoad = true;

    /**
     * Cleared while a finger is down on the top card, so the panel buttons do not act during a
     * drag.
     */
    private boolean mIsVotePanelEnabled = true;

    public QuickMatchDeck(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // The layout must be inflated before initViews because every lookup reads from it, and the
        // later steps use the views that initViews stores.
        inflate(context, R.layout.view_quick_match_deck, this);

        initViews();

        initProgress();

        initVotePanel();

        // Only posts a measuring task; mScaleFactor and mLeftMargin are filled after the first
        // layout pass.
        adjustTheSecondCard();

        initCardsDeckBehavior();
    }

    private void initViews() {
        // The array sizes fix the valid slot indexes: three cards, photos and badges, but only two
        // detail blocks.
        mCards = new CardView[3];
        mCardDetails = new View[2];
        mCardPhotos = new ImageView[3];
        mCardVerifications = new TextView[3];

        mLikeStamp = findViewById(R.id.quick_match_yes);
        mDislikeStamp = findViewById(R.id.quick_match_nope);
        mUndoStamp = findViewById(R.id.quick_match_oops);
        mLikeStampBig = findViewById(R.id.quick_match_yes_big);
        mDislikeStampBig = findViewById(R.id.quick_match_nope_big);

        mTopCard = (CardView) findViewById(R.id.top_card);
        mCards[0] = mTopCard;
        mSecondCard = (CardView) findViewById(R.id.second_card);
        mCards[1] = mSecondCard;
        mThirdCard = (CardView) findViewById(R.id.third_card);
        // The fourth card is kept out of mCards and is only shown as a backdrop while the deck
        // shifts.
        mFourthCard = (CardView) findViewById(R.id.fourth_card);
        mCards[2] = mThirdCard;

        mCardDetails[0] = findViewById(R.id.top_card_details);
        mCardDetails[1] = findViewById(R.id.second_card_details);
        mSecondCardContainer = findViewById(R.id.second_card_container);
        mThirdCardContainer = findViewById(R.id.third_card_container);
        mFourthCardContainer = findViewById(R.id.fourth_card_container);

        mCardPhotos[0] = (ImageView) findViewById(R.id.top_card_photo);
        mCardPhotos[1] = (ImageView) findViewById(R.id.second_card_photo);
        mCardPhotos[2] = (ImageView) findViewById(R.id.third_card_photo);

        mCardVerifications[0] = (TextView) findViewById(R.id.top_verification_checked);
        mCardVerifications[1] = (TextView) findViewById(R.id.second_verification_checked);
        mCardVerifications[2] = (TextView) findViewById(R.id.third_verification_checked);

        mLikeButton = findViewById(R.id.card_like);
        mLikeButtonInverse = findViewById(R.id.card_like_inverse);
        mDislikeButton = findViewById(R.id.card_dislike);
        mDislikeButtonInverse = findViewById(R.id.card_dislike_inverse);
        mVotePanel = findViewById(R.id.vote_panel);
    }

    /**
     * Details open only when no earlier open is still waiting to be reset.
     */
    private boolean isTopProfileDetailsCanOpen() {
        return mTopPeopleAroundProfile == null;
    }

    /**
     * The badge is touched only when the presenter enables verification display; otherwise its
     * visibility stays as the layout set it.
     */
    private void initVerificationChecked(final TextView checkedView, final PeopleAroundProfile profile) {
        if (mPresenter.isShowVerification()) {
            checkedView.setVisibility(profile.getVerification().hasVerifications() ? VISIBLE : GONE);
        }
    }

    private void initVotePanel() {
        mRevote = (ViewGroup) findViewById(R.id.quick_match_revote);
        // mUndoProfile is still null here, so the revote control starts half transparent and
        // disabled.
        setRevoteEnabled(mUndoProfile != null);
        final QuickMatchDeck that = this;
        mRevote.setOnClickListener(v -> {
            // Undo needs the panel enabled, no card animation running and a dismissed profile to
            // restore; VIP users get the undo, others get the subscription offer.
            if (that.mIsVotePanelEnabled && ! that.mIsDismissAnimationRunning && that.mUndoProfile != null) {
                if (Data.PROFILE.getIsVip()) {
                    // Set before the undo so taps and drags stay blocked until the undo stamp
                    // finishes fading.
                    that.mIsDismissAnimationRunning = true;
                    that.undoLastAction();
                } else {
                    that.mFrTabMatches.openSubscribeUndo();
                }
            }
        });

        findViewById(R.id.card_dislike).setOnClickListener(view -> {
            if (that.mIsDismissAnimationRunning || !that.mIsVotePanelEnabled) {
                return;
            }

            that.mLike = false;
            // The stamp and inverse button are shown before the dismissal starts; the dismissal
            // restores the button halfway through its animation.
            if (People.getQuickMatches().size() > 0) {
                that.mDislikeStamp.setAlpha(1);
                that.mDislikeButton.setAlpha(0);
                that.mDislikeButtonInverse.setAlpha(1);
                that.dismissCardToLeft(200, 400);
            }
        });

        findViewById(R.id.card_like).setOnClickListener(view -> {
            if (that.mIsDismissAnimationRunning || !that.mIsVotePanelEnabled) {
                return;
            }

            that.mLike = true;

            // The like cooldown is compared in whole seconds since the epoch. A non-VIP user
            // before getNextLikeDt gets the unlimited-likes offer, and the card stays where it is.
            int nowDt = (int) (System.currentTimeMillis() / 1000L);
            if (!Data.PROFILE.getIsVip() && nowDt < Data.PROFILE.getNextLikeDt()) {
                that.mFrTabMatches.openSubscribeUnlimitedLikes();
                return;
            }

            // The stamp and inverse button are shown only when the like was accepted; for a
            // blocked profile the method returns false and only opens its dialog.
            if (that.dismissCardToRight(200, 400)) {
                that.mLikeStamp.setAlpha(1);
                that.mLikeButton.setAlpha(0);
                that.mLikeButtonInverse.setAlpha(1);
            }
        });

        // Details open from the panel only when no drag is in progress, and onTopProfileDetails
        // adds its own checks.
        findViewById(R.id.quick_match_details).setOnClickListener(v -> {
            if (that.mIsVotePanelEnabled) {
                that.onTopProfileDetails();
            }
        });
    }


    private void onTopProfileDetails() {
        // Requires no running dismissal, a non-empty queue and no pending open. The profile is
        // remembered so that a second tap does not open it again.
        if (!mIsDismissAnimationRunning && People.getQuickMatches().size() > 0 && isTopProfileDetailsCanOpen()) {
            mTopPeopleAroundProfile = People.getQuickMatches().get(0);
            mFrTabMatches.openUserProfile(mTopPeopleAroundProfile);
        }
    }

    /**
     * The disabled state is drawn at half alpha on both the group and its first child, which must
     * exist.
     */
    private void setRevoteEnabled(boolean enabled) {
        mRevote.setAlpha(enabled ? 1 : 0.5f);
        mRevote.setEnabled(enabled);
        mRevote.getChildAt(0).setAlpha(!enabled ? 0.5f : 1);
        mRevote.getChildAt(0).setEnabled(enabled);
    }

    private void adjustTheSecondCard() {
        final QuickMatchDeck that = this;
        // Posted so the cards have been measured; before layout their widths are 0.
        mTopCard.post(() -> {
            // Width ratio: a 540 px second card under a 600 px top card gives 0.9. The second card
            // is scaled horizontally by this factor, so its slot can be swapped with the top
            // card's.
            that.mScaleFactor = that.mSecondCard.getWidth();
            that.mScaleFactor /= that.mTopCard.getWidth();
            FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) that.mSecondCard.getLayoutParams();
            // Halves the second card's side margins before the horizontal scale is applied.
            lparams.leftMargin /= 2;
            lparams.rightMargin /= 2;
            that.mSecondCard.setLayoutParams(lparams);
            that.mSecondCard.setScaleX(that.mScaleFactor);

            LayoutParams layoutParams = (LayoutParams) that.mTopCard.getLayoutParams();
            // Baseline x for getCardRotation, so a card at rest reads 0 degrees.
            that.mLeftMargin = layoutParams.leftMargin;
        });
    }

    /**
     * Replays the direction of the last vote with no start delay, using mLike as set by the latest
     * vote path.
     */
    public void dismissCard() {
        if (mLike) {
            dismissCardToRight(0, 400);
        } else {
            dismissCardToLeft(0, 400);
        }
    }

    public void onProfilesLoaded() {

        // The first non-empty load stops the spinner, reveals the deck and fills the top and
        // second cards from queue positions 0 and 1. Later non-empty loads only update the footer,
        // because the cards are refilled as votes shift the queue.
        if (People.getQuickMatches().size() > 0 && mIsFirstLoad) {
            mIsFirstLoad = false;
            mQuickMatchProgress.stopProgress();
            mQuickMatchProgress.setVisibility(GONE);
            mTopCard.setVisibility(VISIBLE);
            mSecondCardContainer.setVisibility(VISIBLE);
            mThirdCardContainer.setVisibility(VISIBLE);
            mVotePanel.setVisibility(VISIBLE);

            initCard(0, 0);
            initCard(1, 1);
        } else if (People.getQuickMatches().size() == 0) {
            mQuickMatchProgress.stopProgress();
            mQuickMatchProgress.setVisibility(GONE);
            mNoResultLayout.setVisibility(VISIBLE);
            mVotePanel.setVisibility(INVISIBLE);
        }
        // Runs for every load outcome.
        mFrTabMatches.updateFooterButtonText();
    }

    private void initCardsDeckBehavior() {

        // Tracks the gesture: dx and dy keep the offset between the finger and the card's corner
        // so the card does not jump to the finger, and isMoved tells a drag from a tap.
        mTopCard.setOnTouchListener(new OnTouchListener() {
            boolean isMoved;
            float downX;
            float downY;
            float x;
            float y;
            float dx;
            float dy;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The panel buttons are disabled for the whole gesture and re-enabled on
                        // up or cancel.
                        mIsVotePanelEnabled = false;
                        downX = event.getRawX();
                        downY = event.getRawY();
                        dx = mTopCard.getX() - downX;
                        dy = mTopCard.getY() - downY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // While a dismissal runs, the card is not moved, but the event is still
                        // consumed.
                        if (mIsDismissAnimationRunning) {
                            return true;
                        }

                        x = event.getRawX();
                        y = event.getRawY();

                        // Straight-line distance from the down point, in raw screen pixels.
                        double distance = Math.sqrt(Math.pow(downX - x, 2) + Math.pow(downY - y, 2));

                        // small movements still count as a tap on the card
                        if (distance > CLICK_OFFSET) {
                            isMoved = true;
                            // Rotation comes from the horizontal offset only, so the stamps and
                            // the tilt update together from the same value.
                            final float rotation = getCardRotation();
                            setElementsAlpha(rotation);

                            // Zero duration makes this an immediate reposition on each move. The
                            // listeners are cleared because View.animate() returns the same
                            // animator that the dismissal and undo animations use, and their end
                            // callbacks would otherwise run again.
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
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mIsVotePanelEnabled = true;
                        x = event.getRawX();
                        y = event.getRawY();
                        // Only a real drag votes; a touch that never passed CLICK_OFFSET is
                        // treated as a tap that opens the top profile.
                        if (isMoved) {
                            final float rotation = getCardRotation();
                            // A release beyond 4 degrees votes. For a 600 px wide card dragged 300
                            // px right, 9 × 300 / 600 = 4.5, which is a like; a 200 px drag gives
                            // 3, and the card springs back.
                            if (Math.abs(rotation) > ROTATION_EDGE) {
                                mLike = rotation > 0;
                                final int now = (int) (System.currentTimeMillis() / 1000L);
                                if (rotation > 0) {
                                    // A like is refused on the cooldown, or by dismissCardToRight
                                    // for a blocked profile, and either refusal sends the card
                                    // back to rest.
                                    if (!Data.PROFILE.getIsVip() && now < Data.PROFILE.getNextLikeDt()) {
                                        backTopCard();
                                        mFrTabMatches.openSubscribeUnlimitedLikes();
                                    } else if (!dismissCardToRight(0, 400)) {
                                        backTopCard();
                                    }
                                } else {
                                    // Dislikes have no cooldown check.
                                    dismissCardToLeft(0, 400);
                                }
                            } else {
                                backTopCard();
                            }
                        } else {
                            onTopProfileDetails();
                        }
                        // Reset so that the next gesture starts as a tap.
                        isMoved = false;
                        break;
                    default:
                        // Other actions are not consumed.
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Springs the card back to rest over 400 ms, with the stamps following 30% of the rotation as
     * it settles, then resets every stamp and button to the idle state.
     */
    private void backTopCard() {
        final QuickMatchDeck that = this;
        mTopCard.animate()
                .setStartDelay(0)
                .rotation(0)
                .translationX(0)
                .translationY(0)
                .scaleX(1)
                .setDuration(400)
                .setInterpolator(new DecelerateInterpolator(2))
                .setUpdateListener(animation -> that.setElementsAlpha(that.getCardRotation() * 0.3f))
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mLikeStamp.setAlpha(0);
                        mDislikeStamp.setAlpha(0);
                        mLikeButton.setAlpha(1);
                        mLikeButtonInverse.setAlpha(0);
                        mDislikeButton.setAlpha(1);
                        mDislikeButtonInverse.setAlpha(0);
                    }
                })
                .start();
    }

    /**
     * Does nothing on an empty queue. Otherwise it records the dislike locally and through the
     * presenter, then flies the card 1.4 widths to the left while tilting it to -10 degrees.
     */
    private void dismissCardToLeft(long startDelay, long duration) {

        if (People.getQuickMatches().size() > 0) {
            mIsDismissAnimationRunning = true;

            setRevoteEnabled(true);

            PeopleAroundProfile profile = People.getQuickMatches().get(0);
            ProfileViewerRelated vr = profile.getViewerRelated();
            // Captured before setLiked overwrites it: true when the profile had no vote yet.
            boolean isNewestChat = vr.getLiked() == null;
            vr.setLiked(false);

            // Removes any earlier like of this profile from the liked list.
            People.getLikedUsers().remove(profile);

            mFrTabMatches.refreshDailyMatches(profile, isNewestChat);

            mPresenter.qmLike(profile.getId(), false);

            mTopCard.animate()
                    .setStartDelay(startDelay)
                    .rotation(-1 * ROTATION_LIMIT)
                    .translationX(-1 * mTopCard.getWidth() * 1.4f)
                    .setDuration(duration)
                    .setInterpolator(new DecelerateInterpolator(2))
                    .setListener(null)
                    .setUpdateListener(null)
                    .start();

            final QuickMatchDeck that = this;
            // Runs halfway through the fly-out: at 0 + 400 / 2 = 200 ms for a swipe, or 200 + 200
            // = 400 ms for a button tap. There the button returns to normal and setTopCardBack
            // shifts the deck.
            mTopCard.postDelayed(() -> {
                that.mDislikeButton.animate()
                        .setStartDelay(0)
                        .alpha(1)
                        .setDuration(400)
                        .start();
                that.mDislikeButtonInverse.animate()
                        .setStartDelay(0)
                        .alpha(0)
                        .setDuration(400)
                        .start();
                that.setTopCardBack();
            }, startDelay + duration / 2);
        }
    }

    /**
     * Returns true only when the like went ahead. An empty queue returns false; a blocked profile
     * also returns false after showing the blocked dialog, with the card and flags left untouched.
     */
    private boolean dismissCardToRight(long startDelay, long duration) {
        boolean result = false;

        if (People.getQuickMatches().size() > 0) {
            PeopleAroundProfile profile = People.getQuickMatches().get(0);

            ProfileViewerRelated vr = profile.getViewerRelated();
            if (vr.getBlocked()) {
                DialogShower.showBlockedUserDialog(mFrTabMatches.getFragmentManager(), profile);
            } else {
                mIsDismissAnimationRunning = true;
                setRevoteEnabled(true);

                // Both flags capture, before setLiked, that the profile had no vote yet.
                boolean isNewestChat = vr.getLiked() == null;
                boolean isLiked = vr.getLiked() == null;
                vr.setLiked(true);
                vr.setFaved(true);

                // The main photo's own viewer state is marked liked too, when a main photo exists.
                PhotosEdge avatar = profile.getPhotos().getMainPhotosEdge();
                if (avatar != null) {
                    avatar.getNode().getViewerRelated().setLiked(true);
                }

                // The newest like goes to the head of the liked list, and also to the head of the
                // favourites when the preference asks for it.
                People.getLikedUsers().add(0, profile);
                if (Data.PROFILE.getPreferences().addUserToFavAfterEvent) {
                    People.getMyFaves().add(0, profile);
                }

                mPresenter.qmLike(profile.getId(), true);
                mFrTabMatches.refreshDailyMatches(profile, isNewestChat);

                // A match happens when the other user already liked the viewer and this is the
                // first vote. A match message is added, the counters refresh, the profile joins
                // the head of the chat list and the match overlay opens.
                if (vr.getUserLikedViewer() && isLiked) {
                    profile.addMatchMessage();
                    mFrTabMatches.updateNotificationsCounters();
                    People.getChatUsers().add(0, profile);
                    mFrTabMatches.openQuickMatchOverlay(profile);
                }

                mTopCard.animate()
                        .setStartDelay(startDelay)
                        .rotation(ROTATION_LIMIT)
                        .translationX(mTopCard.getWidth() * 1.4f)
                        .setDuration(duration)
                        .setInterpolator(new DecelerateInterpolator(2))
                        .setListener(null)
                        .setUpdateListener(null)
                        .start();

                final QuickMatchDeck that = this;
                // Fires at startDelay + duration / 2 as on the left path, but the button fades
                // here also carry startDelay, so after a button tap they begin 200 ms after this
                // callback.
                mTopCard.postDelayed(() -> {
                    that.mLikeButton.animate()
                            .setStartDelay(startDelay)
                            .alpha(1)
                            .setDuration(400)
                            .start();
                    that.mLikeButtonInverse.animate()
                            .setStartDelay(startDelay)
                            .alpha(0)
                            .setDuration(400)
                            .start();
                    that.setTopCardBack();
                }, startDelay + duration / 2);
                result = true;
            }
        }

        return result;
    }

    /**
     * Refills the top card with the next profile and snaps it into the second card's position,
     * then grows it back to the top while the second and third cards slide up. The voted profile
     * is dropped from the queue head at the end.
     */
    private void setTopCardBack() {
        // Queue index 1 is read before the removal at the end of this method, so it is the profile
        // that becomes the new head.
        initCard(0, 1);

        FrameLayout.LayoutParams secondCardLayoutParams = (FrameLayout.LayoutParams) mSecondCard.getLayoutParams();
        // The second card container's layout params; together with the second card's margins they
        // give the position of the second slot.
        RelativeLayout.LayoutParams thirdCardLayoutParams = (LayoutParams) mSecondCardContainer.getLayoutParams();

        // With more than three profiles, the fourth card shows behind the deck during the shift.
        if (People.getQuickMatches().size() > 3) {
            mFourthCardContainer.setVisibility(VISIBLE);
        }

        final QuickMatchDeck that = this;
        // Delayed by 100 ms and instant, so the new top card image appears already sitting in the
        // second slot.
        mTopCard.animate()
                .setStartDelay(100)
                .rotation(0)
                .scaleX(mScaleFactor)
                .x(secondCardLayoutParams.leftMargin * 2)
                .y(secondCardLayoutParams.topMargin + thirdCardLayoutParams.topMargin)
                .setDuration(0)
                .setListener(new AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // only the delayed instant jump into the second card's place moves the deck forward
                        if (animation.getStartDelay() > 0 && animation.getDuration() < 1) {
                            // By now the removal below has run, so queue index 1 is the profile
                            // after the new head, and it is loaded into the second card.
                            that.initCard(1, 1);
                            that.mTopCard.animate()
                                    .setStartDelay(0)
                                    .setDuration(500)
                                    .scaleX(1)
                                    .translationX(0)
                                    .translationY(0)
                                    .setInterpolator(new DecelerateInterpolator(2))
                                    .setListener(new AnimatorListener() {

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // End of the 500 ms return: the fourth card is hidden
                                            // and input is accepted again.
                                            if (animation.getDuration() > 0) {
                                                that.mFourthCardContainer.setVisibility(INVISIBLE);
                                                that.mIsDismissAnimationRunning = false;
                                            }
                                        }

                                    })
                                    .setUpdateListener(null)
                                    .start();

                            // The second card grows to full width and slides into the top slot
                            // while fading out, so the top card seems to come from it.
                            that.mSecondCard.animate()
                                    .setStartDelay(0)
                                    .setDuration(500)
                                    .scaleX(1)
                                    .translationY(-that.mSecondCardContainer.getTop())
                                    .setInterpolator(new DecelerateInterpolator(2))
                                    .alpha(0f)
                                    .setListener(new AnimatorListener() {

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // Afterwards it snaps back to its own slot at full
                                            // alpha, already showing the profile loaded by
                                            // initCard(1, 1).
                                            if (animation.getDuration() > 0) {
                                                that.mSecondCard.animate()
                                                        .setStartDelay(0)
                                                        .setDuration(0)
                                                        .scaleX(that.mScaleFactor)
                                                        .translationY(0)
                                                        .alpha(1f)
                                                        .setListener(null)
                                                        .setUpdateListener(null)
                                                        .start();
                                            }
                                        }

                                    })
                                    .setUpdateListener(null)
                                    .start();
                            // The third card scales by 1 / mScaleFactor, about 1.11 for a factor
                            // of 0.9, and rises to the second slot.
                            that.mThirdCard.animate()
                                    .setStartDelay(0)
                                    .setDuration(500)
                                    .scaleX(1 / that.mScaleFactor)
                                    .translationY(-that.mSecondCardContainer.getTop())
                                    .setInterpolator(new DecelerateInterpolator(2))
                                    .setListener(new AnimatorListener() {

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // With more than two profiles it snaps back to its own
                                            // slot; otherwise no third profile is left and the
                                            // card is hidden.
                                            if (People.getQuickMatches().size() > 2) {
                                                if (animation.getDuration() > 0) {
                                                    that.mThirdCard.animate()
                                                            .setStartDelay(0)
                                                            .setDuration(0)
                                                            .scaleX(1)
                                                            .translationY(0)
                                                            .setListener(null)
                                                            .setUpdateListener(null)
                                                            .start();
                                                }
                                            } else {
                                                that.mThirdCard.setVisibility(GONE);
                                            }
                                        }

                                    })
                                    .setUpdateListener(null)
                                    .start();
                        }
                    }

                })
                .setUpdateListener(null)
                .start();

        // Stamps are cleared at once, while the top card is still flying out.
        mLikeStamp.setAlpha(0);
        mLikeStampBig.setAlpha(0);
        mDislikeStamp.setAlpha(0);
        mDislikeStampBig.setAlpha(0);

        if (People.getQuickMatches().size() > 0) {
            // The voted profile leaves the queue and is kept for undo; when fewer than 10 profiles
            // remain, the presenter is asked for more.
            mUndoProfile = People.getQuickMatches().remove(0);

            if (People.getQuickMatches().size() < 10) {
                mPresenter.getQuickMatches();
            }
        }
    }

    /**
     * Fills card slot cardIndex from queue position profileIndex. cardIndex must be 0 or 1
     * whenever a profile exists, because mCardDetails has only two entries. Does nothing once the
     * fragment is detached from its activity.
     */
    final void initCard(int cardIndex, int profileIndex) {
        if (mFrTabMatches.getActivity() == null) {
            return;
        }

        // The photo is loaded only when the profile has a main photo.
        if (People.getQuickMatches().size() > profileIndex) {
            PeopleAroundProfile profile = People.getQuickMatches().get(profileIndex);
            PhotosEdge edge = profile.getPhotos().getMainPhotosEdge();
            if (edge != null) {
                String url = edge.getNode().getPhotoBig().getUrl();
                ImageUtils.setImageByUrlWithoutAnimation(url, mCardPhotos[cardIndex]);
            }
            initVerificationChecked(mCardVerifications[cardIndex], profile);

            mCardDetails[cardIndex].setVisibility(VISIBLE);

            TextView cardName = (TextView) mCardDetails[cardIndex].findViewById(R.id.card_name);
            cardName.setText(profile.getFirstName());
            // Posted so the text has been laid out. An ellipsized name gets width 0 with weight 1
            // to share the row's remaining space; otherwise it wraps its content with no weight.
            cardName.post(() -> {
                if (cardName.getLayout() != null) {
                    if (cardName.getLayout().getEllipsisCount(0) > 0) {
                        cardName.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                    } else {
                        cardName.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
                    }
                }
            });

            ((TextView) mCardDetails[cardIndex].findViewById(R.id.card_age))
                    .setText(mFrTabMatches.getString(R.string.quick_matches_age, profile.getFullYears()));

            // Plural choice: more than one photo picks the many string, so both 0 and 1 use the
            // one string.
            int publicPhotoStrId = profile.getPhotos().getTotalCount() > 1 ?
                    R.string.partner_photos_count_many
                    : R.string.partner_photos_count_one;

            ((TextView) mCardDetails[cardIndex].findViewById(R.id.card_photo_count))
                    .setText(mFrTabMatches.getString(publicPhotoStrId, profile.getPhotos().getTotalCount()));

            // Filling a lower slot also preloads the photo of the following profile into the third
            // card, so the third card previews the profile after the second when one exists.
            if (cardIndex > 0 && People.getQuickMatches().size() > profileIndex + 1) {
                PhotosEdge nextEdge = People.getQuickMatches().get(profileIndex + 1).getPhotos().getMainPhotosEdge();
                if (nextEdge != null) {
                    String url = nextEdge.getNode().getPhotoBig().getUrl();
                    ImageUtils.setImageByUrlWithoutAnimation(url, mCardPhotos[2]);
                }
            }
        } else {
            // With no profile for this slot the card is hidden; an empty top slot also shows the
            // no-results view and hides the panel.
            if (cardIndex == 0) {
                mNoResultLayout.setVisibility(VISIBLE);
                mVotePanel.setVisibility(INVISIBLE);
            }
            mCards[cardIndex].setVisibility(INVISIBLE);
        }
        // Visibility is then set from the queue size: 0 hides all three cards, 1 hides the lower
        // two and leaves the top as set above, and 2 or more shows all three.
        switch (People.getQuickMatches().size()) {
            case 0:
                mCards[2].setVisibility(View.INVISIBLE);
                mCards[1].setVisibility(View.INVISIBLE);
                mCards[0].setVisibility(View.INVISIBLE);
                break;
            case 1:
                mCards[2].setVisibility(View.INVISIBLE);
                mCards[1].setVisibility(View.INVISIBLE);
                break;
            default:
                mCards[2].setVisibility(VISIBLE);
                mCards[1].setVisibility(VISIBLE);
                mCards[0].setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Cross-fades the stamp and button pair for the side the card leans to and resets the other
     * side. A rotation of 2 gives 2 / 4 = 0.5 alpha for the stamp and inverse button and 0.5 for
     * the normal button, while anything past 4 degrees shows them fully. Zero counts as the
     * dislike side, at alpha 0.
     */
    final void setElementsAlpha(final float rotation) {

        float trueRotation = Math.abs(rotation);

        View likeStamp, likeButton, likeButtonInverse;
        if (rotation > 0) {
            mDislikeStamp.setAlpha(0);
            mDislikeButton.setAlpha(1);
            mDislikeButtonInverse.setAlpha(0);
            likeStamp = mLikeStamp;
            likeButton = mLikeButton;
            likeButtonInverse = mLikeButtonInverse;
        } else {
            mLikeStamp.setAlpha(0);
            mLikeButton.setAlpha(1);
            mLikeButtonInverse.setAlpha(0);
            likeStamp = mDislikeStamp;
            likeButton = mDislikeButton;
            likeButtonInverse = mDislikeButtonInverse;
        }

        if (trueRotation > ROTATION_EDGE) {
            likeStamp.setAlpha(1);
            likeButton.setAlpha(0);
            likeButtonInverse.setAlpha(1);
        } else {
            float alpha = trueRotation / ROTATION_EDGE;

            likeStamp.setAlpha(alpha);
            likeButton.setAlpha(1 - alpha);
            likeButtonInverse.setAlpha(alpha);
        }
    }

    /**
     * Derived from horizontal position, not from the view's actual rotation: 9 × (x − rest x) /
     * width, positive to the right of rest.
     */
    final float getCardRotation() {
        return PI_6 * (mTopCard.getX() - mLeftMargin) / mTopCard.getWidth();
    }

    /**
     * Undo entry point for callers; it runs only for VIP users when there is a profile to restore.
     */
    public void updateUndoLastAction() {
        if (mUndoProfile != null && Data.PROFILE.getIsVip()) {
            undoLastAction();
        }
    }

    /**
     * Reverses the latest vote. It puts the profile back at the queue head and clears its like
     * locally and through the presenter, then animates the previous top card back in from the side
     * it left while the lower cards move down a slot.
     */
    private void undoLastAction() {
        // Stays disabled until a later dismissal stores a new profile to undo.
        setRevoteEnabled(false);

        People.getQuickMatches().add(0, mUndoProfile);
        mUndoProfile.getViewerRelated().setLiked(false);
        PhotosEdge profileAvatar = mUndoProfile.getPhotos().getMainPhotosEdge();
        if (profileAvatar != null) {
            profileAvatar.getNode().getViewerRelated().setLiked(false);
        }
        People.getLikedUsers().remove(mUndoProfile);

        mPresenter.undoLike(mUndoProfile);

        // Index 1 is now the profile that was on top, and it moves into the second card.
        initCard(1, 1);

        FrameLayout.LayoutParams secondCardLayoutParams = (FrameLayout.LayoutParams) mSecondCard.getLayoutParams();
        LayoutParams thirdCardLayoutParams = (LayoutParams) mSecondCardContainer.getLayoutParams();

        final QuickMatchDeck that = this;
        // The top card first shrinks into the second slot over 150 ms, standing in for the card
        // that moves down.
        mTopCard.animate()
                .setStartDelay(100)
                .rotation(0)
                .scaleX(mScaleFactor)
                .x(secondCardLayoutParams.leftMargin * 2)
                .y(secondCardLayoutParams.topMargin + thirdCardLayoutParams.topMargin)
                .setDuration(150)
                .setListener(new AnimatorListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (animation.getDuration() > 0) {
                            // The restored profile goes on the top card, which is asked to jump
                            // off to the side of the last vote and then return to rest over 400
                            // ms.
                            that.initCard(0, 0);

                            // The second card was kept at alpha 0 while it slid down, and it
                            // becomes visible once the top card reaches its slot.
                            that.mUndoStamp.setAlpha(1);
                            that.mSecondCard.setAlpha(1);
                            that.mTopCard.animate()
                                    .setStartDelay(0)
                                    .rotation((that.mLike ? 1 : -1) * ROTATION_LIMIT)
                                    .translationX(that.mTopCard.getWidth() * 1.4f * (!that.mLike ? -1 : 1))
                                    .scaleX(1)
                                    .setDuration(0)
                                    .setListener(null)
                                    .setUpdateListener(null)
                                    .start();

                            that.mTopCard.animate()
                                    .setStartDelay(0)
                                    .rotation(0)
                                    .translationX(0)
                                    .translationY(0)
                                    .scaleX(1)
                                    .setDuration(400)
                                    .setInterpolator(new DecelerateInterpolator(2))
                                    .setUpdateListener(animation1 -> that.setElementsAlpha(that.getCardRotation() * 0.3f))
                                    .setListener(new AnimatorListener() {
                                        @Override
                                        public void onAnimationEnd(Animator animation1) {
                                            if (animation1.getDuration() > 0) {
                                                that.mUndoStamp.animate()
                                                        .alpha(0)
                                                        .setDuration(500)
                                                        .setListener(new AnimatorListener() {
                                                            @Override
                                                            public void onAnimationEnd(Animator animation2) {
                                                                // Input resumes only after the undo stamp has faded.
                                                                that.mIsDismissAnimationRunning = false;
                                                            }
                                                        })
                                                        .setUpdateListener(null)
                                                        .start();
                                                that.mLikeStamp.setAlpha(0);
                                                that.mDislikeStamp.setAlpha(0);
                                                that.mLikeButton.setAlpha(1);
                                                that.mLikeButtonInverse.setAlpha(0);
                                                that.mDislikeButton.setAlpha(1);
                                                that.mDislikeButtonInverse.setAlpha(0);
                                            }
                                        }
                                    })
                                    .start();
                        }
                    }
                })
                .setUpdateListener(null)
                .start();

        // The second card is first placed in the top slot, invisible and at full width, then
        // slides down to its own slot over 150 ms.
        mSecondCard.animate()
                .setStartDelay(0)
                .setDuration(0)
                .scaleX(1)
                .alpha(0)
                .translationY(-mSecondCardContainer.getTop())
                .setListener(null)
                .setUpdateListener(null)
                .start();

        mSecondCard.animate()
                .setStartDelay(0)
                .setDuration(150)
                .scaleX(mScaleFactor)
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2))
                .setListener(null)
                .setUpdateListener(null)
                .start();

        // With more than two profiles, the third card moves from the second slot down to its own;
        // otherwise it is hidden.
        if (People.getQuickMatches().size() > 2) {
            mThirdCard.animate()
                    .setStartDelay(0)
                    .setDuration(0)
                    .scaleX(1 / mScaleFactor)
                    .translationY(-mSecondCardContainer.getTop())
                    .setListener(null)
                    .setUpdateListener(null)
                    .start();

            mThirdCard.animate()
                    .setStartDelay(0)
                    .setDuration(150)
                    .scaleX(1)
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2))
                    .setListener(new AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (animation.getDuration() > 0) {
                                that.mFourthCardContainer.setVisibility(INVISIBLE);
                            }
                        }
                    })
                    .setUpdateListener(null)
                    .start();
        } else {
            mThirdCard.setVisibility(GONE);
        }

        // The fourth card is shown and fades out over 150 ms, then its alpha is restored, while
        // the third card's end callback hides its container.
        if (People.getQuickMatches().size() > 3) {
            mFourthCardContainer.setVisibility(VISIBLE);

            mFourthCard.animate()
                    .setStartDelay(0)
                    .setDuration(150)
                    .alpha(0)
                    .setListener(new AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (animation.getDuration() > 0) {
                                that.mFourthCard.setAlpha(1);
                            }
                        }
                    }).start();
        }
    }

    /**
     * Waits 400 ms, then votes in the given direction with a 200 ms delay and a 600 ms fly-out,
     * while the big stamp is shown at full alpha and fades over 400 ms.
     */
    public void animateBigStamp(final boolean like) {
        final View stamp = like ? mLikeStampBig : mDislikeStampBig;

        final QuickMatchDeck that = this;
        stamp.postDelayed(() -> {

            // Only a refused like skips the stamp and the state changes, because the dislike path
            // does not report a result.
            boolean canLike = true;

            if (like) {
                canLike = that.dismissCardToRight(200, 600);
            } else {
                that.dismissCardToLeft(200, 600);
            }

            if (canLike) {
                that.mIsDismissAnimationRunning = true;
                that.mLike = like;
                if (like) {
                    that.mLikeButton.setAlpha(0);
                    that.mLikeButtonInverse.setAlpha(1);
                } else {
                    that.mDislikeButton.setAlpha(0);
                    that.mDislikeButtonInverse.setAlpha(1);
                }
                stamp.setAlpha(1);
                stamp.animate()
                        .alpha(0)
                        .setDuration(400)
                        .setInterpolator(new AccelerateInterpolator(2))
                        .setListener(null)
                        .start();
            }
        }, 400);
    }

    /**
     * The spinner runs from construction until onProfilesLoaded stops and hides it.
     */
    private void initProgress() {
        mQuickMatchProgress = (QuickMatchProgress) findViewById(R.id.quick_match_progress);
        mQuickMatchProgress.startProgress();
    }

    /**
     * Clearing the remembered profile lets the tap and panel paths open the top profile's details
     * again.
     */
    public void resetTopProfileDetails() {
        mTopPeopleAroundProfile = null;
    }

    public void setPresenter(PresenterFrTabMatches presenter) {
        mPresenter = presenter;
    }

    public void setFragment(FrTabMatches frTabMatches) {
        mFrTabMatches = frTabMatches;
    }

    /**
     * Shown when the queue is empty; it must be set before onProfilesLoaded or initCard meets an
     * empty queue.
     */
    public void setNoResultLayout(View noResultLayout) {
        mNoResultLayout = noResultLayout;
    }
}
