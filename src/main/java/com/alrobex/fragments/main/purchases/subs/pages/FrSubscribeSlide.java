/*
 * Shows one page of a subscription slider: an image, a title and a subtitle. For pages whose limit
 * is spent, the subtitle counts down each second until the profile's next gift or like time.
 * initSubtitle builds a Runnable in mTimer that rewrites mSubTitle and reposts itself on that view
 * with a one-second delay. onResume posts it and onPause removes it, so the countdown runs only
 * while the fragment is resumed. Once the current time reaches the target, the plain subtitle is
 * shown and the Runnable stops reposting itself.
 */
package com.alrobex.fragments.main.purchases.subs.pages;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.dating.justmen.R;
import com.alrobex.adapters.main.purchases.AdSubscribeSlider;
import com.alrobex.constants.Data;
import com.alrobex.fragments.FrBase;
import com.alrobex.ui.CustomTypefaceSpan;
import com.alrobex.utils.TimeUtils;

public class FrSubscribeSlide extends FrBase {

    /**
     * Besides showing the text, this view is the one the timer is posted to and removed from, so
     * both calls must use the same view.
     */
    private TextView       mSubTitle;
    /**
     * Built only when the page's limit is spent; for other pages it is never assigned.
     */
    private Runnable       mTimer;

    public static FrSubscribeSlide getInstance(AdSubscribeSlider.Page page) {
        FrSubscribeSlide fragment = new FrSubscribeSlide();
        Bundle bundle = new Bundle();
        bundle.putParcelable("page", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, R.layout.fr_page_subscribe_slide);
        initViews(view);
        return view;
    }

    @Override
    public void onResume()
    {
        // Runs the first tick right away; later ticks come from the postDelayed inside the
        // Runnable.
        mSubTitle.post(mTimer);

        super.onResume();
    }

    @Override
    public void onPause()
    {
        // Drops the pending tick so nothing updates while paused. onResume starts again and
        // recomputes the time left.
        mSubTitle.removeCallbacks(mTimer);

        super.onPause();
    }

    private void initViews(View view) {
        AdSubscribeSlider.Page page = getArguments().getParcelable("page");

        if (null == page) return;

        ((ImageView) view.findViewById(R.id.subscribe_slide_picture)).setImageResource(page.imageId);
        ((TextView) view.findViewById(R.id.subscribe_slide_title)).setText(page.title);
        initSubtitle(view, page);
    }

    private void initSubtitle(View view, AdSubscribeSlider.Page page)
    {
        mSubTitle = view.findViewById(R.id.subscribe_slide_subtitle);

        if (page.limitSpent)
        {
            CustomTypefaceSpan font = new CustomTypefaceSpan(ResourcesCompat.getFont(getActivity(), R.font.noto_sans_bold));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);

            // Each run does one of two things. It shows the final subtitle and stops, or it shows
            // subtitleLimitSpent, a space and the time left, then schedules itself again after
            // 1000 ms.
            mTimer = new Runnable()
            {
                @Override
                public void run()
                {
                    if (isTimerSpent())
                    {
                        mSubTitle.setText(page.subtitle);
                    }
                    else
                    {
                        Spannable time = new SpannableString("");

                        // Only "gift" and "unlimitedLikes" choose a target time from the cached
                        // profile; any other type leaves the time text empty.
                        switch (page.type)
                        {
                            case "gift":

                                time = new SpannableString(TimeUtils.getTimeLeft(Data.PROFILE.getNextGiftDt().intValue()));
                                break;
                            case "unlimitedLikes":

                                time = new SpannableString(TimeUtils.getTimeLeft(Data.PROFILE.getNextLikeDt().intValue()));
                                break;
                        }

                        // the time part at the start of the text gets the bold, dark style
                        int spannableLength = 8;

                        // The spans are set on the time text before concatenation, and
                        // TextUtils.concat keeps spans from its parts. So the subtitleLimitSpent
                        // prefix is left unstyled.
                        time.setSpan(font, 0, spannableLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        time.setSpan(colorSpan, 0, spannableLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        CharSequence subtitle = TextUtils.concat(page.subtitleLimitSpent, " ", time);

                        mSubTitle.setText(subtitle);
                        mSubTitle.postDelayed(mTimer, 1000);
                    }
                }

                private boolean isTimerSpent()
                {
                    // Whole seconds since the epoch are compared with the profile's next-time
                    // values, so those values are treated as epoch seconds. For example, with now
                    // 1000 and a target of 1005, it returns false and ticks until 1005.
                    int currentDt = (int) (System.currentTimeMillis() / 1000);

                    switch (page.type)
                    {
                        case "gift":

                            if (currentDt >= Data.PROFILE.getNextGiftDt().intValue()) return true;
                            break;
                        case "unlimitedLikes":

                            if (currentDt >= Data.PROFILE.getNextLikeDt().intValue()) return true;
                            break;
                    }

                    return false;
                }
            };
        }
        else
        {
            mSubTitle.setText(page.subtitle);
        }
    }
}
