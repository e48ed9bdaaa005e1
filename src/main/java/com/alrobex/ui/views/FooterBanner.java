/*
 * Picks one of several promotional footer banners at random and shows it, hiding whichever banner
 * was shown before. Construction inflates the layout and indexes each banner view in a SparseArray
 * by its BannerType ordinal. It then shows a first pick, and each later showNextBanner call draws
 * again. The draw is weighted: the QA slot's weight depends on how many questions the profile has
 * answered, while boost, add photos and safety only get weight when profile data, session
 * purchases, the Navigation given to setNavigation and the default preferences allow them.
 */
package com.alrobex.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.App;
import com.alrobex.constants.Data;
import com.alrobex.fragments.main.purchases.subs.FrBoostProfile;
import com.alrobex.models.Answers;
import com.alrobex.ui.views.navigation_view.Navigation;
import com.alrobex.utils.FlavorUtils;

import java.util.Random;

public class FooterBanner extends FrameLayout {
    private Random mRandom;
    private View mAddPhotos;
    private View mBannerBoost;
    private Navigation mNavigation;
	private View mBannerSafety;
	private View mImproveMatches;
    private SparseArray<View> mFooterBanners;
    /**
     * Ordinal of the BannerType whose view is currently visible; it starts at NONE, so the first
     * showNextBanner hides only the placeholder view.
     */
    private int mFooterBannerIndexPrev;

    private enum BannerType {
		QA,
        BANNER_BOOST,
        ADD_PHOTOS,
		SAFETY,
        NONE
    }

    public FooterBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_footer_banner, this);
        init();
    }

    private void init() {
        mRandom = new Random();
        mAddPhotos = findViewById(R.id.navigation_view_banner_add_photos);
        mBannerBoost = findViewById(R.id.navigation_view_banner_boost);
        mBannerSafety = findViewById(R.id.navigation_view_banner_safety);
        mImproveMatches = findViewById(R.id.navigation_view_banner_improve_matches);
		mFooterBannerIndexPrev = BannerType.NONE.ordinal();
		mFooterBanners = new SparseArray<>();
		mFooterBanners.put(BannerType.ADD_PHOTOS.ordinal(), mAddPhotos);
		mFooterBanners.put(BannerType.BANNER_BOOST.ordinal(), mBannerBoost);
		mFooterBanners.put(BannerType.SAFETY.ordinal(), mBannerSafety);
		mFooterBanners.put(BannerType.QA.ordinal(), mImproveMatches);
		// NONE maps to a detached blank View, so hiding or showing by the NONE index touches a
		// real view without changing the screen.
		mFooterBanners.put(BannerType.NONE.ordinal(), new View(getContext()));
		showNextBanner();
    }

	public void showNextBanner() {
        int index = getNextBannerType().ordinal();
        // If the same type is drawn twice in a row, it is hidden and then shown again, so it stays
        // visible.
        mFooterBanners.get(mFooterBannerIndexPrev).setVisibility(GONE);
        mFooterBanners.get(index).setVisibility(VISIBLE);
        mFooterBannerIndexPrev = index;
    }

    private BannerType getNextBannerType() {
        // Boost is offered unless the loaded profile's boosts are active or boosts were bought
        // this session; with no profile loaded, only the session check applies.
        boolean isBoosterAvailable = !(Data.PROFILE != null && Data.PROFILE.getBoosts().isActivated())
                && !FrBoostProfile.isBoostsBoughtInSession();
        // Until setNavigation is called, add photos counts as available.
        boolean isAddPhotoAvailable = mNavigation == null || !mNavigation.isUploadedPhotos();
        boolean isSafetyGuideAvailable = App.getAppComponent().getDefaultPreferences().isShowSafetyGuide();

		Answers userAnswers = Data.PROFILE != null ? Data.PROFILE.getAnswers() : null;
		boolean hasAnsweredTooManyQuestions = userAnswers != null
				&& userAnswers.getTotalCount() != null
				&& userAnswers.getTotalCount() > 30;
		// More than 30 answers shrinks the QA weight from 20 to 5; a null answers object or a null
		// total keeps it at 20.
		int selectedBannerCondition = hasAnsweredTooManyQuestions ? 5 : 20;

		int bound_qa = selectedBannerCondition;
        int bound_boost = isBoosterAvailable ? bound_qa + 50 : bound_qa;
        int bound_add_photos = isAddPhotoAvailable ? bound_boost + 50 : bound_boost;
        // Bounds are cumulative, so each slot's width is its weight. Example: 40 answers with
        // boost, photos and safety all available gives 5, 55, 105, 125, and nextInt(125) maps 0–4
        // to QA, 5–54 to boost, 55–104 to add photos and 105–124 to safety. The QA weight is at
        // least 5, so nextInt never gets a zero bound.
        int bound_safety_guide = isSafetyGuideAvailable ? bound_add_photos + 20 : bound_add_photos;

        int bannerRandom = mRandom.nextInt(bound_safety_guide);
        if (bannerRandom < bound_qa) {
            // Outside the Alrobex flavor the QA slot falls back to the add-photos banner.
            return FlavorUtils.isAlrobexFlavor() ? BannerType.QA : BannerType.ADD_PHOTOS;
        } else if (bannerRandom < bound_boost) {
            return BannerType.BANNER_BOOST;
        } else if (bannerRandom < bound_add_photos) {
            return BannerType.ADD_PHOTOS;
        } else if (bannerRandom < bound_safety_guide) {
            return BannerType.SAFETY;
        } else {
            return BannerType.NONE;
        }
    }

    public void setAddPhotosClickListener(OnClickListener clickListener) {
        mAddPhotos.setOnClickListener(clickListener);
    }

	public void setBannerBoostClickListener(OnClickListener clickListener) {
		mBannerBoost.setOnClickListener(clickListener);
	}

	public void setImproveMatchesClickListener(OnClickListener clickListener) {
		mImproveMatches.setOnClickListener(clickListener);
	}

	public void setSafetyGuideClickListener(OnClickListener clickListener) {
        mBannerSafety.setOnClickListener(clickListener);
    }

    public void setNavigation(Navigation navigation) {
        this.mNavigation = navigation;
    }
}
