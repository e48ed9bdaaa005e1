/*
 * Builds a free-trial purchase screen whose look depends on which of three modes is active. Each
 * mode gets its own background image and a solid color, and that color paints a bottom gradient, a
 * fill view and the image view's own background; a two-part styled header sits on top.
 * onCreateView runs the setup in a fixed order, and initBackground must come before
 * initBottomGradient because only initBackground assigns mBackground. Screen size is read from the
 * activity's default display, so these steps need the fragment attached.
 */
package com.alrobex.fragments.main.purchases.trial;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.utils.UiUtils;

public class FrFreeTrialImage extends FrFreeTrialBase {

    private ImageView mBackground;

    @Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = initView(inflater, R.layout.fr_free_trial_image);
		initFullScreenProgress(view);
		initBackground(view);
		initClose(view);
		initBottomGradient(view);
		initHeader(view);
		initPrice(view, getBoolean(R.bool.free_trial_button_price_break));
        initFooterButton(view, 32);
        initCancelRecurringInner(view);
        return view;
	}

    private void initBackground(View view) {
        int backgroundId;
        if (isJmMode()) {
            backgroundId = R.drawable.free_trial_image_bg_jm;
        } else if (isJsMode()) {
            backgroundId = R.drawable.free_trial_image_bg_js;
        } else {
            // Only the third mode has a separate image for tall screens; see isScreenLong for the
            // ratio test.
            backgroundId = isScreenLong() ? R.drawable.free_trial_image_bg_mtvl_long : R.drawable.free_trial_image_bg_mtvl;
        }

        mBackground = view.findViewById(R.id.background);
        mBackground.setImageResource(backgroundId);
    }

    private boolean isScreenLong() {
        Point point = getScreenPoint();
        // Multiplying by 1.f forces float division, since integer division would give 2 for
        // 2340/1080 and 1 for 1920/1080. In float, 2340/1080 ≈ 2.17 counts as long and 1920/1080 ≈
        // 1.78 does not.
        return (1.f * point.y / point.x > 1.85);
    }

    private Point getScreenPoint() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    private void initBottomGradient(final View view) {
        int colorInt;
        if (isJmMode()) {
            colorInt = Color.parseColor("#131A28");
        } else if (isJsMode()) {
            colorInt = Color.parseColor("#000628");
        } else {
            colorInt = Color.parseColor("#101919");
        }
        // The gradient runs from color 0 (fully transparent) at the top to the mode color at the
        // bottom.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, colorInt});

        // The same value is used as the gradient's height and as its top offset. For a 1080 px
        // wide screen, 1080 * 1152 / 828 / 2 ≈ 751.3, which truncates to 751, plus one dp in
        // pixels.
        int marginTop = (int) (getScreenPoint().x * 1152.f / 828.f / 2) + UiUtils.convertDpToPx(1);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, marginTop);
        layoutParams.setMargins(0, marginTop, 0, 0);
        final ViewGroup bottomGradient = view.findViewById(R.id.free_trial_bottom_gradient);
        bottomGradient.setLayoutParams(layoutParams);
        bottomGradient.setBackground(gradientDrawable);

        final View bottomFill = view.findViewById(R.id.free_trial_bottom_fill);
        bottomFill.setBackgroundColor(colorInt);

        final ViewGroup scrollViewContainer = view.findViewById(R.id.scroll_view_container);
        // Fill the rest of the container below the gradient once it is laid out
        scrollViewContainer.post(() -> {
            // This runs after layout, so the heights are measured values and not 0. With the value
            // m computed above, the fill starts at m + m = 2m and takes whatever height the
            // container has left below that point.
            int scrollViewContainerHeight = scrollViewContainer.getHeight();
            int bottomMarginTop = bottomGradient.getHeight() + ((FrameLayout.LayoutParams) bottomGradient.getLayoutParams()).topMargin;
            FrameLayout.LayoutParams fillLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrollViewContainerHeight - bottomMarginTop);
            fillLayoutParams.topMargin = bottomMarginTop;
            bottomFill.setLayoutParams(fillLayoutParams);
        });

        // Any part of the image view the image does not cover shows the same color as the gradient
        // and the fill.
        mBackground.setBackgroundColor(colorInt);
    }

    private void initHeader(View view) {
        String headerText = getString(R.string.free_trial_get_premium_image);
        // The string must contain "##", or spanText[1] does not exist and the next line throws,
        // and any text after a second "##" is dropped. Example: "Get##Premium" displays
        // "GetPremium", with characters 0..3 at 24 sp in white and 3..10 at 32 sp in the second
        // color.
        String[] spanText = headerText.split("##");
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.insert(0, spanText[0]);
        ssb.insert(spanText[0].length(), spanText[1]);

        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spanText[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The false argument means the size is in pixels, which is why sp is converted to px
        // first.
        ssb.setSpan(new AbsoluteSizeSpan(UiUtils.convertSpToPx(24), false), 0, spanText[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#4CD964")), spanText[0].length(), spanText[0].length() + spanText[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(UiUtils.convertSpToPx(32), false), spanText[0].length(), spanText[0].length() + spanText[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView headerTextView = view.findViewById(R.id.free_trial_header);
        headerTextView.setText(ssb);
    }

    /**
     * Picks two text colors per mode and passes the first of them as both the first and third
     * color arguments of the shared initCancelRecurring.
     */
    private void initCancelRecurringInner(View view) {
        int cancelRecurringColor;
        int pricePeriodColor;
        if (isJmMode()) {
            cancelRecurringColor = Color.parseColor("#99A0B0");
            pricePeriodColor = Color.parseColor("#898C93");
        } else if (isJsMode()) {
            cancelRecurringColor = Color.parseColor("#999BB4");
            pricePeriodColor = Color.parseColor("#808293");
        } else {
            cancelRecurringColor = Color.parseColor("#8EA3A3");
            pricePeriodColor = Color.parseColor("#888C8C");
        }
        initCancelRecurring(view, cancelRecurringColor, pricePeriodColor, cancelRecurringColor);
    }

}
