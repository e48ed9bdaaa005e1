/*
 * Runs an onboarding screen that stays mostly still until the footer button is pressed, then
 * starts a timed sequence: a raw video, a looping circles animation, a loader that pulses a low
 * circle, a white circle shrinking in, a progress bar counting up at an uneven pace, and counter
 * cards that swap twice. Layout offsets are derived once from the screen height in onCreate and
 * applied in onViewCreated, so the white circle and the high container share the same
 * mCenterOffset. Timing relies on postDelayed on views or on a Handler, and the progress runnable
 * shares mPercent with getProgressBarDelay, which picks each next tick's delay. The start-chatting
 * label gets its click listener, leading to the next registration step, only once the bar reaches
 * its maximum.
 */
package com.alrobex.fragments.registration;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.dating.justmen.R;
import com.alrobex.constants.Data;
import com.alrobex.models.PhotosEdge;
import com.alrobex.ui.CustomTypefaceSpan;
import com.alrobex.utils.AnimationUtils;
import com.alrobex.utils.ImageUtils;
import com.alrobex.utils.UiUtils;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

public class FrOnboardingVideo extends FrRegistrationBase {
    /**
     * Delays in milliseconds counted from the start button press: the get-started swap, the first
     * progress tick and the first loader play each wait one second, and the white circle waits 1.3
     * seconds.
     */
    private static final long sGetStartedContainerDelay = 1000L;
    private static final long sProgressBarDelay = 1000L;
    private static final long sLoaderDelay = 1000L;
    private static final long sWhiteCircleDelay = 1300L;
    /**
     * Gap between the first and the second counter card swap; the first swap itself waits a fixed
     * 3500 ms.
     */
    private static final long sCounterContainerInterval = 2500L;
    /**
     * Slide distance of the counter cards in pixels, 32 dp converted once when the class loads;
     * waiting cards sit this far below their place and leaving cards move this far above it.
     */
    private static final long sCounterContainerTransition = (long) UiUtils.convertDpToPx(32);

    /**
     * Lets onResume skip the first resume, which follows view creation, and act only on later
     * returns.
     */
    private boolean isFirstStart = true;

    /**
     * A tenth of the screen height in pixels, for example 200 on a 2000 px screen; it enlarges the
     * white circle and pulls the high container up.
     */
    private int mCenterOffset;

    private ScalableVideoView mVideoView;
    private LottieAnimationView mLoader;

    private View mWhiteCircle;
    private View mLowCircle;

    /**
     * Only the first card is shown at start; the other two wait hidden until
     * startCounterContainersAnimation brings them in one after another.
     */
    private ViewGroup counterContainer1;
    private ViewGroup counterContainer2;
    private ViewGroup counterContainer3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Computed here, before onViewCreated, because initWhiteCircle and initHighContainer read
        // it there.
        mCenterOffset = (int) (getScreenHeight() * 0.1f);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, R.layout.fr_onboarding_video);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWhiteCircle(view);
        initHighContainer(view);
        initPhoto(view);
        initWelcomeHeader(view);
        initFooterButtonGetStarted(view);
        initCounterContainer1(view);
        initCounterContainer2(view);
        initCounterContainer3(view);

        // Read later by startLowCircleAnimation and the progress runnable, which run only after
        // the start button is pressed.
        mLowCircle = view.findViewById(R.id.low_circle);
        mPercentage = view.findViewById(R.id.percentage);
        mStartChatting = view.findViewById(R.id.start_chatting);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstStart) {
            // the video view exists only after the start button was pressed
            if (mVideoView != null && !mVideoView.isPlaying()) {
                // Seeking to the duration leaves a stopped video on its last frame instead of
                // playing it from the start again.
                mVideoView.seekTo(mVideoView.getDuration());
            }
        } else
            isFirstStart = false;
    }

    private int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    // initialization

    private void initVideo(View view) {
        try {
            mVideoView = view.findViewById(R.id.video_view);
            mVideoView.setRawData(R.raw.onboarding);
            mVideoView.setScalableType(ScalableType.CENTER_CROP);
            // Preparation is asynchronous, so playback starts and the view is shown only when the
            // player is ready; if the raw resource can't be opened, the IOException is only logged
            // and nothing plays.
            mVideoView.prepare(mp -> {
                mVideoView.start();
                mVideoView.setVisibility(View.VISIBLE);
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initWhiteCircle(View view) {
        // On a 2000 px screen with mCenterOffset 200, offset is 1200 and the circle is 2400 px
        // across; moving it down by its radius puts its center on the bottom edge of its
        // bottom-aligned frame, so only its upper half can show.
        int offset = getScreenHeight() / 2 + mCenterOffset;
        int size = offset * 2;
        // size
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // view
        mWhiteCircle = view.findViewById(R.id.white_circle);
        mWhiteCircle.setLayoutParams(layoutParams);
        mWhiteCircle.setTranslationY(offset);
        // Starts at 2.5 times its size so startWhiteCircleAnimation can shrink it back to its
        // layout size over 500 ms.
        mWhiteCircle.setScaleX(2.5f);
        mWhiteCircle.setScaleY(2.5f);
    }

    private void startWhiteCircleAnimation() {
        mWhiteCircle.postDelayed(() -> {
            mWhiteCircle.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(500)
                    .start();
        }, sWhiteCircleDelay);
    }

    private void initHighContainer(View view) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Pulls the container up by two center offsets, 400 px on a 2000 px screen.
        layoutParams.topMargin = -mCenterOffset * 2;
        // set margin top
        ViewGroup highContainer = view.findViewById(R.id.high_container);
        highContainer.setLayoutParams(layoutParams);
    }

    private void initSmallCircles(View view) {
        LottieAnimationView smallCircles = view.findViewById(R.id.small_circles);
        smallCircles.useHardwareAcceleration(true);
        smallCircles.setRepeatCount(LottieDrawable.INFINITE);
        smallCircles.setAnimation(R.raw.onboarding_circles);
        smallCircles.playAnimation();
    }

    private void initLoader(View view) {
        mLoader = view.findViewById(R.id.loader);
        mLoader.useHardwareAcceleration(true);
        // No repeat count is set on the loader, so each playAnimation runs it once; the counter
        // swaps replay it together with the low-circle pulse.
        mLoader.setAnimation(R.raw.onboarding_loader);
        mLoader.postDelayed(() -> {
            mLoader.playAnimation();
            startLowCircleAnimation();
        }, sLoaderDelay);
    }

    private void initPhoto(View view) {
        // Only the first profile photo is used, and with no photos the image view is left as the
        // layout sets it; a local path, when present, wins over the remote big-photo URL.
        List<PhotosEdge> photos = Data.PROFILE.getPhotos().getEdges();
        if (!photos.isEmpty()) {
            PhotosEdge photo = photos.get(0);
            ImageView photoImage = view.findViewById(R.id.photo);
            ImageUtils.setCircleImageByUrl(
                    photo.mLocalPath != null ? photo.mLocalPath : photo.getNode().getPhotoBig().getUrl(),
                    photoImage);
        }
    }

    private void initGetStartedContainer(View view) {
        ViewGroup getStartedContainer = view.findViewById(R.id.get_started_container);
        // One second after the press the get-started block is removed and the progress block takes
        // its place.
        getStartedContainer.postDelayed(() -> {
            getStartedContainer.setVisibility(View.GONE);
            view.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
        }, sGetStartedContainerDelay);
    }

    private void initProgressBar(View view) {
        ProgressBar bar = view.findViewById(R.id.progress_bar);
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tick adds one percent until the bar's maximum; the wait before the next
                // tick comes from getProgressBarDelay, which reads mPercent after the increment.
                if (mPercent < bar.getMax()) {
                    mPercent++;
                    bar.setProgress(mPercent);
                    mPercentage.setText(String.format(Locale.getDefault(), "%d %%", mPercent));
                    // At 46 the label turns white over 400 ms, and at 96 it fades out while the
                    // start-chatting label fades in.
                    if (mPercent == 46) {
                        AnimationUtils.animateTextColor(mPercentage, mPercentage.getCurrentTextColor(), Color.WHITE, 400);
                    } else if (mPercent == 96) {
                        mPercentage.animate().alpha(0f).setDuration(200).start();
                        mStartChatting.animate().alpha(1f).setDuration(200).start();
                    }
                    bar.postDelayed(this, getProgressBarDelay());
                } else {
                    // At the maximum the runnable isn't posted again, and the start-chatting label
                    // becomes clickable only now.
                    bar.removeCallbacks(this);
                    mStartChatting.setOnClickListener(v -> nextRegistrationStepByStep());
                }
            }
        }, sProgressBarDelay);
    }

    /**
     * State shared by the progress runnable and getProgressBarDelay; the two labels are found in
     * onViewCreated.
     */
    int mPercent = 0;
    TextView mPercentage;
    TextView mStartChatting;

    /**
     * Maps the current percent to a tick delay in milliseconds: 50 times a factor that is flat on
     * plateaus and changes linearly between them, each ramp ending on the next plateau's value so
     * the pace never jumps. The plateaus give 50 ms up to 27, 95 ms for 32–41, 40 ms for 46–68,
     * 110 ms for 73–77 and 20 ms from 81. For p = 30 the factor is 3 × 0.9 / 5 + 1 = 1.54, so 77
     * ms. Any p outside 1–100 leaves the factor at 0 and the delay at 0.
     */
    final long getProgressBarDelay() {
        int p = mPercent;
        double x = 0;

        if (p > 0 && p <= 27) {
            x = 1;
        }
        if (p > 27 && p <= 32) {
            x = (p - 27) * 0.8999999999999999 / 5 + 1;
        }
        if (p > 32 && p <= 41) {
            x = 1.9;
        }
        if (p > 41 && p <= 46) {
            x = (p - 41) * (-1.0999999999999999) / 5 + 1.9;
        }
        if (p > 46 && p <= 68) {
            x = 0.8;
        }
        if (p > 68 && p <= 73) {
            x = (p - 68) * 1.4000000000000001 / 5 + 0.8;
        }
        if (p > 73 && p <= 77) {
            x = 2.2;
        }
        if (p > 77 && p <= 81) {
            x = 2.2 + (p - 77) * (-1.8000000000000003) / 4;
        }
        if (p > 81 && p <= 100) {
            x = 0.4;
        }
        return (long) (50 * x);
    }

    private void initWelcomeHeader(View view) {
        TextView textView = view.findViewById(R.id.welcome_header);
        // The profile's first name is filled into the header string.
        textView.setText(getString(R.string.onboarding_welcome_header, Data.PROFILE.getFirstName()));
    }

    private void initFooterButtonGetStarted(View view) {
        Button footerButton = view.findViewById(R.id.footer_button);
        footerButton.setOnClickListener(it -> {
            startAnimation(view);
        });
    }

    // Counter containers initialization start.

    private void initCounterContainer1(View view) {
        counterContainer1 = view.findViewById(R.id.counter_container_1);
        String description = getString(R.string.onboarding_counter_description_1, getString(R.string.app_name));
        // Starting value for this card's ticker, which then only counts up from it.
        int hotTurduck = 19551617;
        initCounterContainerInterior(counterContainer1, description, hotTurduck);
    }

    private void initCounterContainer2(View view) {
        counterContainer2 = view.findViewById(R.id.counter_container_2);
        counterContainer2.setTranslationY(sCounterContainerTransition);
        // Cards two and three start transparent and one slide distance below their place.
        counterContainer2.setAlpha(0f);
        String description = getString(R.string.onboarding_counter_description_2, getString(R.string.app_name));
        int inLoveTurduck = 3824683;
        initCounterContainerInterior(counterContainer2, description, inLoveTurduck);
    }

    private void initCounterContainer3(View view) {
        counterContainer3 = view.findViewById(R.id.counter_container_3);
        counterContainer3.setTranslationY(sCounterContainerTransition);
        counterContainer3.setAlpha(0f);
        String description = getString(R.string.onboarding_counter_description_3);
        int foundLoveTurduck = 561418;
        initCounterContainerInterior(counterContainer3, description, foundLoveTurduck);
    }

    private void initCounterContainerInterior(ViewGroup view, String description, int start) {
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        // A one-element array lets the self-reposting runnable change the count that its later
        // runs read.
        int[] startValue = {start};
        TickerView counter = view.findViewById(R.id.counter);
        counter.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Digits roll to each new value over 500 ms; the number is grouped by the default locale's
        // format.
        counter.setCharacterLists(TickerUtils.provideNumberList());
        counter.setText(numberFormat.format(startValue[0]));
        counter.setAnimationDuration(500);
        // Posted at once, so the first increment runs on a later pass of the message loop; each
        // run adds one and posts itself again with no end condition.
        counter.post(new Runnable() {
            @Override
            public void run() {
                startValue[0]++;
                // The upper bound of nextLong is exclusive, so waits range from 500 to 3499 ms.
                long delay = ThreadLocalRandom.current().nextLong(500, 3500);
                counter.setText(numberFormat.format(startValue[0]));
                counter.postDelayed(this, delay);
            }
        });
        TextView descriptionText = view.findViewById(R.id.counter_description);
        setCounterDescriptionText(descriptionText, description);
    }

    private void setCounterDescriptionText(TextView view, String description) {
        // The text marks its highlighted part with ##; split keeps a leading empty piece but drops
        // trailing ones. "Join ##X## today" gives prefix "Join ", center "X" and postfix " today";
        // "Meet ##friends" gives two pieces, with "friends" as center. Any piece count other than
        // two or three, such as text without ##, leaves all three parts empty and the view blank.
        String[] wordsText = description.split("##");
        String prefix = "";
        String center = "";
        String postfix = "";
        // prepare words
        if (wordsText.length == 3) {
            prefix = wordsText[0];
            center = wordsText[1];
            postfix = wordsText[2];
        } else if (wordsText.length == 2) {
            // With two pieces, a leading ## sends them to center and postfix, otherwise to prefix
            // and center.
            if (description.startsWith("##")) {
                center = wordsText[0];
                postfix = wordsText[1];
            } else {
                prefix = wordsText[0];
                center = wordsText[1];
            }
        }
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        textBuilder.insert(0, prefix);
        textBuilder.insert(prefix.length(), center);
        textBuilder.insert(prefix.length() + center.length(), postfix);
        // color
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
        // Black color and the bold font cover exactly the center part, from the end of prefix to
        // the end of center.
        textBuilder.setSpan(colorSpan, prefix.length(), prefix.length() + center.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // font
        CustomTypefaceSpan fontSpan = new CustomTypefaceSpan(ResourcesCompat.getFont(getContext(), R.font.roboto_bold));
        // Because the end is inclusive, text inserted right after the center would take the bold
        // font but not the black color.
        textBuilder.setSpan(fontSpan, prefix.length(), prefix.length() + center.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        view.setText(textBuilder);
    }

    private void startCounterContainersAnimation() {
        // Bound to the calling thread's looper, which is the main thread here since the call comes
        // from a click.
        Handler handler = new Handler();
        int[] transitionCount = {0};
        // Runs twice: 3500 ms after the press it swaps card one for card two, and 2500 ms later
        // card two for card three. Each run also replays the loader and the low-circle pulse.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (transitionCount[0] == 0) {
                    counterContainer1.animate()
                            .translationY(-sCounterContainerTransition)
                            .alpha(0f)
                            .setDuration(400)
                            .start();
                    counterContainer2.animate()
                            .translationY(0f)
                            .alpha(1f)
                            .setDuration(400)
                            .start();
                } else if (transitionCount[0] == 1) {
                    counterContainer2.animate()
                            .translationY(-sCounterContainerTransition)
                            .alpha(0f)
                            .setDuration(400)
                            .start();
                    counterContainer3.animate()
                            .translationY(0f)
                            .alpha(1f)
                            .setDuration(400)
                            .start();
                }
                mLoader.playAnimation();
                startLowCircleAnimation();
                transitionCount[0]++;
                // transitionCount is 1 after the first run and 2 after the second, so only the
                // first run posts again.
                if (transitionCount[0] <= 1) {
                    handler.postDelayed(this, sCounterContainerInterval);
                }
            }
        }, 3500);
    }

    private void startLowCircleAnimation() {
        // A one-second pulse: the circle grows eightfold while fading out.
        mLowCircle.animate()
                .scaleX(8f)
                .scaleY(8f)
                .alpha(0f)
                .setDuration(1000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Resetting at the end lets the next pulse start again from full size and
                        // opacity.
                        mLowCircle.setScaleX(1f);
                        mLowCircle.setScaleY(1f);
                        mLowCircle.setAlpha(1f);
                    }
                })
                .start();
    }

    // start animation

    private void startAnimation(View view) {
        // Everything timed starts from this press. initLoader assigns mLoader before the
        // counter-swap runnable, which plays it, is scheduled.
        initVideo(view);
        initSmallCircles(view);
        initLoader(view);
        initGetStartedContainer(view);
        initProgressBar(view);
        startWhiteCircleAnimation();
        startCounterContainersAnimation();
    }


}
