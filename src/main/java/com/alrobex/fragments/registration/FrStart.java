/*
 * Start screen that plays a looping raw video and, once it is prepared, starts the host activity's
 * splash animation. When FlavorUtils.isAlrobexFlavor() is true it also shows splash text and a
 * two-row chooser whose taps set mSex and mSexPartner while animating text colours and a slider
 * under each row. The footer button sends an analytics event, overrides both values in the flavors
 * checked by setCorrectSexValues, and opens FrRegistrationMain with them as "sex" and
 * "sex_partner". The sign-in link opens FrAuthorization.
 */
package com.alrobex.fragments.registration;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.activities.AcBase;
import com.alrobex.constants.Constants;
import com.alrobex.fragments.FrBase;
import com.alrobex.utils.AnalyticsUtils;
import com.alrobex.utils.AnimationUtils;
import com.alrobex.utils.FlavorUtils;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;

public class FrStart extends FrBase {
    private TextView mMan;
    private TextView mWoman;
    private TextView mManSeeking;
    private TextView mWomanSeeking;

    private View mSliderSex;
    private View mSliderSexPartner;

    /**
     * Static, so shared by every instance; assigned in initChooserConstants before any chooser
     * view is coloured.
     */
    private static int sChooserTextColorNormal;
    private static int sChooserTextColorChecked;

    /**
     * Stay null until the chooser sets them or setCorrectSexValues overrides them.
     */
    private Constants.Sex mSex;
    private Constants.Sex mSexPartner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_start);

        initVideoView(view);
        initSplashText(view);
        initChooser(view);
        initFooterButton(view);
        initSignIn(view);

        return view;
    }

    private void initVideoView(View view) {
        try {
            ScalableVideoView videoView = view.findViewById(R.id.video_view);
            videoView.setRawData(R.raw.start_screen);
            videoView.setLooping(true);
            videoView.setScalableType(ScalableType.CENTER_CROP);
            // The view is made visible and the splash started only once playback can begin; the
            // host activity must be an AcBase.
            videoView.prepare(mp -> {
                videoView.start();
                videoView.setVisibility(View.VISIBLE);

                AcBase activity = (AcBase) getActivity();
                activity.startSplashAnimation(view);
            });
        } catch (IOException e) {
            // A failed load is only logged, so neither playback nor the splash animation starts
            // from here.
            e.printStackTrace();
        }
    }

    private void initSplashText(View view) {
        if (FlavorUtils.isAlrobexFlavor()) {
            view.findViewById(R.id.splash_text).setVisibility(View.VISIBLE);
            view.findViewById(R.id.splash_gradient).setVisibility(View.VISIBLE);
        }
    }

    private void initChooser(View view) {
        if (FlavorUtils.isAlrobexFlavor()) {
            ViewGroup layoutChooseGenders = view.findViewById(R.id.layout_choose_genders);
            layoutChooseGenders.setVisibility(View.VISIBLE);

            // Colours must exist before initChooserViews applies the default text colours.
            initChooserConstants();
            initChooserViews(view);
            setSlidersDefaultPlacesAndValues();
        }
    }

    private void initChooserConstants() {
        sChooserTextColorNormal = Color.WHITE;
        sChooserTextColorChecked = Color.BLACK;
    }

    private void initChooserViews(View view) {
        mMan = view.findViewById(R.id.man);
        mWoman = view.findViewById(R.id.woman);
        mManSeeking = view.findViewById(R.id.man_seeking);
        mWomanSeeking = view.findViewById(R.id.woman_seeking);

        mSliderSex = view.findViewById(R.id.slider_sex);
        mSliderSexPartner = view.findViewById(R.id.slider_sex_partner);

        setChooserTextViewsDefaultValues();
        setChooserTextViewsClickListeners();
    }

    private void setChooserTextViewsDefaultValues() {
        // Matches the defaults set later: "man" selected in the first row and "woman" in the
        // seeking row.
        mMan.setTextColor(sChooserTextColorChecked);
        mWoman.setTextColor(sChooserTextColorNormal);
        mManSeeking.setTextColor(sChooserTextColorNormal);
        mWomanSeeking.setTextColor(sChooserTextColorChecked);
    }

    private void setChooserTextViewsClickListeners() {
        mMan.setOnClickListener(v -> {
            // Picking one's own sex also switches the partner to the opposite one; tapping the
            // already selected option does nothing.
            if (mSex != Constants.Sex.male) {
                iAmMan();
                seekingWoman();
            }
        });

        mWoman.setOnClickListener(v -> {
            if (mSex != Constants.Sex.female) {
                iAmWoman();
                seekingMan();
            }
        });

        // Partner taps change only the second row, so the same sex can be chosen afterwards.
        mManSeeking.setOnClickListener(v -> seekingMan());

        mWomanSeeking.setOnClickListener(v -> seekingWoman());
    }

    private void iAmMan() {
        mSex = Constants.Sex.male;
        slideToLeft(mMan, mWoman, mSliderSex);
    }

    private void iAmWoman() {
        mSex = Constants.Sex.female;
        slideToRight(mMan, mWoman, mSliderSex);
    }

    private void seekingMan() {
        // The guard stops a repeated tap from restarting the animation.
        if (mSexPartner != Constants.Sex.male) {
            mSexPartner = Constants.Sex.male;
            slideToLeft(mManSeeking, mWomanSeeking, mSliderSexPartner);
        }
    }

    private void seekingWoman() {
        if (mSexPartner != Constants.Sex.female) {
            mSexPartner = Constants.Sex.female;
            slideToRight(mManSeeking, mWomanSeeking, mSliderSexPartner);
        }
    }

    private void slideToLeft(TextView textView1, TextView textView2, View slider) {
        // The first view turns to the checked colour and the second to normal; the slider moves to
        // 0 only when not already there, e.g. width 200 animates 200 → 0.
        AnimationUtils.animateTextColor(textView1, sChooserTextColorNormal, sChooserTextColorChecked, Constants.ANIMATION_DURATION);
        AnimationUtils.animateTextColor(textView2, sChooserTextColorChecked, sChooserTextColorNormal, Constants.ANIMATION_DURATION);

        if (slider.getTranslationX() != 0) {
            animateSlider(slider, slider.getWidth(), 0);
        }
    }

    private void slideToRight(TextView textView1, TextView textView2, View slider) {
        AnimationUtils.animateTextColor(textView1, sChooserTextColorChecked, sChooserTextColorNormal, Constants.ANIMATION_DURATION);
        AnimationUtils.animateTextColor(textView2, sChooserTextColorNormal, sChooserTextColorChecked, Constants.ANIMATION_DURATION);

        // Compares the float translation with the int width; a slider already at 200 is left
        // alone.
        if (slider.getTranslationX() != slider.getWidth()) {
            animateSlider(slider, 0, slider.getWidth());
        }
    }

    private void animateSlider(View slider, float translationStart, float translationEnd) {
        // Snapping to the start first makes each move cover the full width from the expected edge.
        slider.setTranslationX(translationStart);
        slider.animate()
                .setDuration(Constants.ANIMATION_DURATION)
                .translationX(translationEnd);
    }

    private void setSlidersDefaultPlacesAndValues() {
        mSex = Constants.Sex.male;
        // Width is 0 before layout, so the partner slider is moved right in a posted call;
        // mSexPartner stays null until that runs. The sex slider stays at 0, matching male.
        mSliderSexPartner.post(() -> {
            mSliderSexPartner.setTranslationX(mSliderSexPartner.getWidth());
            mSexPartner = Constants.Sex.female;
        });
    }

    private void initFooterButton(View view) {
        view.findViewById(R.id.footer_button).setOnClickListener(v -> {
            AnalyticsUtils.sendRegisterStart();
            setCorrectSexValues();
            openFragment(getFragmentRegistrationMain());
        });
    }

    private void setCorrectSexValues() {
        // Both fixed flavors ignore the chooser; any other flavor keeps whatever the chooser set,
        // null if it was never shown.
        if (FlavorUtils.isJustMenFlavor()) {
            mSex = Constants.Sex.male;
            mSexPartner = Constants.Sex.male;
        } else if (FlavorUtils.isJustSheFlavor()) {
            mSex = Constants.Sex.female;
            mSexPartner = Constants.Sex.female;
        }
    }

    private FrRegistrationMain getFragmentRegistrationMain() {
        FrRegistrationMain frRegistrationMain = new FrRegistrationMain();

        Bundle args = new Bundle();
        // Passed as Serializable enums; FrRegistrationMain reads them back under these keys.
        args.putSerializable("sex", mSex);
        args.putSerializable("sex_partner", mSexPartner);
        frRegistrationMain.setArguments(args);

        return frRegistrationMain;
    }

    private void initSignIn(View view) {
        view.findViewById(R.id.sign_in).setOnClickListener(v ->
                openFragment(new FrAuthorization()));
    }
}
