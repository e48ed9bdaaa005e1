package com.alrobex.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dating.justmen.R;
import com.alrobex.constants.Extras;
import com.alrobex.presenters.for_activities.PresenterAcSplashScreen;
import com.alrobex.ui.dialog.DialogShower;

/**
 * Launcher. PresenterAcSplashScreen loads the API and app configs and the stored session, then
 * routes to registration or to loading. An intent with "is_logout_in_process" (PresenterBase
 * goToSplashScreen) makes the presenter log out and start from registration.
 */
public class AcSplashScreen extends AcBase {

    private PresenterAcSplashScreen mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_splash_screen);

        mPresenter = new PresenterAcSplashScreen(this);
        mPresenter.checkFirstLaunch();
        mPresenter.initApiConfig();
    }

    /**
     * Try again restarts the config chain, cancel closes the app.
     */
    public void showCheckInternetDialog() {
        DialogShower.showBlockingCheckInternetDialog(getSupportFragmentManager(),
                (dialogInterface, i) -> mPresenter.initApiConfig(),
                (dialogInterface, i) -> finish());
    }

    public void showServerUnavailableDialog(String message) {
        // Not cancelable: the only ways out are trying again or closing the app.
        getDialogBuilder()
                .setMessage(message)
                .setPositiveButton(R.string.dialog_button_try_again, (dialogInterface, i) -> mPresenter.initApiConfig())
                .setNegativeButton(R.string.dialog_button_cancel, (dialogInterface, i) -> finish())
                .disableCancelable(true)
                .showDialog();
    }

    /**
     * @param isLoggedIn true when a session exists but the profile is not complete: registration
     *                   goes straight to its steps; false shows the start screen.
     */
    public void startRegistrationActivity(boolean isLoggedIn) {
        Intent intent = new Intent(this, AcRegistration.class);
        // The two extras are always opposite, so the splash cover shows only over FrStart, never
        // over a step.
        intent.putExtra(Extras.START_STEPS, isLoggedIn);
        intent.putExtra(Extras.START_SPLASH_ANIMATION, !isLoggedIn);
        // The task is not cleared, but this activity finishes anyway, so back does not return to
        // it.
        startNextActivity(intent, false);
    }

    /**
     * @param isClearTask see AcBase.startMainActivity
     */
    public void startLoadingActivity(boolean isClearTask) {
        startNextActivity(new Intent(this, AcLoadingScreen.class), isClearTask);
    }

    private void startNextActivity(Intent intent, boolean isClearTask) {
        if (isClearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
