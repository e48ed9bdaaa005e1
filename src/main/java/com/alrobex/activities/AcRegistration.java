package com.alrobex.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dating.justmen.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Extras;
import com.alrobex.fragments.registration.FrStart;
import com.alrobex.presenters.for_activities.PresenterAcRegistration;

/**
 * Sign up and log in (FrStart as the root), then the registration steps of
 * PresenterAcRegistration; after the last step the user's data is loaded and the main screen opens.
 */
public class AcRegistration extends AcBase {

    private PresenterAcRegistration mPresenter;
    private View mLoadingScreen;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_registration);

        mPresenter = new PresenterAcRegistration(this);
        mLoadingScreen = findViewById(R.id.loading_screen);

        // A restored activity keeps the step it showed; none is opened again.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(Extras.START_STEPS, false)) {
                nextRegistrationStep();
            } else {
                if (getIntent().getBooleanExtra(Extras.START_SPLASH_ANIMATION, false)) {
                    // Faded out by startSplashAnimation once FrStart's video is ready.
                    findViewById(R.id.splash_cover).setVisibility(View.VISIBLE);
                }
                setRootFragment(new FrStart());
            }
        }
    }

    public PresenterAcRegistration getPresenter() {
        return mPresenter;
    }

    /**
     * Opens the next step as the new root, so back from a step leaves the app instead of going
     * back to a finished one. A null from the presenter can be a one-time step already shown, so
     * the following steps are asked for too (each call takes one step off the sequence); when none
     * is left the registration is finished.
     */
    public void nextRegistrationStep() {
        Fragment fragment = null;
        // At most one call per StepsOnMain value, so a presenter that keeps returning null cannot
        // loop forever. With four values, four nulls in a row finish the registration.
        for (int i = 0; fragment == null && i < Constants.StepsOnMain.values().length; i++) {
            fragment = mPresenter.getNextStepFragment();
        }

        if (fragment != null) {
            hideKeyboard();
            // Emptied first, so entries opened above the old step cannot come back on a later
            // back.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            setRootFragment(fragment);
        } else {
            mPresenter.finishRegistration();
            loadData();
        }
    }

    /**
     * A complete profile loads the data here; otherwise the missing steps follow.
     */
    @Override
    public void successLogIn(boolean isProfileFull) {
        // Unlike the base version, no new activity starts; the loading happens inside this one.
        if (isProfileFull) {
            loadData();
        } else {
            nextRegistrationStep();
        }
    }

    private void loadData() {
        hideKeyboard();
        mLoadingScreen.setVisibility(View.VISIBLE);
        mPresenter.getAllData(true);
    }
}
