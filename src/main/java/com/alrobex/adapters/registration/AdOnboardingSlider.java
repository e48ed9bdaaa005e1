/*
 * Feeds a fixed sequence of three onboarding pages to a fragment pager. Each page's animation
 * resource, header, formatted description, image folder path and flag are built when the adapter
 * is created. getItem wraps the page at the requested index in an onboarding animation fragment.
 * Because getItemPosition returns POSITION_NONE, pages are recreated on every data-change
 * notification.
 */
package com.alrobex.adapters.registration;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justmen.R;
import com.alrobex.App;
import com.alrobex.adapters.AdFragmentStatePagerBase;
import com.alrobex.fragments.registration.pages.FrOnboardingAnimation;
import com.alrobex.models.OnboardingPage;

public class AdOnboardingSlider extends AdFragmentStatePagerBase {

    /**
     * Descriptions are resolved through App.getContext() during field initialisation, so that
     * context must be available before the adapter is constructed. The third description is
     * formatted with the app name, and only the first page passes true as the last argument.
     */
    private OnboardingPage[] mOnboardingPages = new OnboardingPage[]{
            new OnboardingPage(R.raw.onboarding_1,
                    R.string.onboarding_header_1,
                    App.getContext().getString(R.string.onboarding_description_1),
                    "images/onboarding_1",
                    true),
            new OnboardingPage(R.raw.onboarding_2,
                    R.string.onboarding_header_2,
                    App.getContext().getString(R.string.onboarding_description_2),
                    "images/onboarding_2",
                    false),
            new OnboardingPage(R.raw.onboarding_3,
                    R.string.onboarding_header_3,
                    App.getContext().getString(R.string.onboarding_description_3, App.getContext().getString(R.string.app_name)),
                    "images/onboarding_3",
                    false)
    };

    public AdOnboardingSlider(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return mOnboardingPages.length;
    }

    @Override
    public Fragment getItem(int position) {
        return FrOnboardingAnimation.getInstance(mOnboardingPages[position]);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
