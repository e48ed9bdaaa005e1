/*
 * Decides which registration fragment to show next. On the first call, getNextStepFragment takes
 * the step order from remote config and removes steps the profile has already completed or cannot
 * use. Each call then removes the head of the list and maps it to a fragment. mStepCount counts
 * both the steps taken and the completed steps removed at the start. Once it exceeds the remote
 * required count, the complete-registration analytics event is sent at most once per presenter,
 * and only while preferences do not yet mark registration complete. finishRegistration sets that
 * preference flag without waiting for the mutation's response.
 */
package com.alrobex.presenters.for_activities;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.dating.justmen.R;
import com.alrobex.constants.Constants.StepsOnMain;
import com.alrobex.constants.Constants.TypeOnboarding;
import com.alrobex.constants.Data;
import com.alrobex.fragments.registration.FrExpressYourself;
import com.alrobex.fragments.registration.FrGetFullAccess;
import com.alrobex.fragments.registration.FrOnboardingSlider;
import com.alrobex.fragments.registration.FrOnboardingVideo;
import com.alrobex.fragments.registration.FrPickUpInterests;
import com.alrobex.fragments.registration.FrPortrayYourself;
import com.alrobex.fragments.registration.FrQuickReply;
import com.alrobex.fragments.registration.FrUploadPhotos;
import com.alrobex.graphql.GraphqlSingleton;
import com.alrobex.graphql.ObserverStub;
import com.alrobex.graphql.request.GraphqlMutation;
import com.alrobex.presenters.PresenterBase;
import com.alrobex.utils.AnalyticsUtils;

import java.util.List;

public class PresenterAcRegistration extends PresenterBase {

    /**
     * Null until the first getNextStepFragment call; steps are removed from the front as they are
     * used.
     */
    private List<StepsOnMain> mStepSequence;
    private int mStepCount;
    private boolean mIsAnalyticsSent;

    public PresenterAcRegistration(Activity activity) {
        super(activity);
    }

    public Fragment getNextStepFragment() {
        if (mStepSequence == null) {
            mStepSequence = mFirebaseRemoteConfigManager.getStepsOnMain();
            skipCompletedSteps();
        }

        StepsOnMain nextStep = null;
        // When the list is empty, nextStep stays null, so the method returns null, but mStepCount
        // still goes up.
        if (!mStepSequence.isEmpty()) {
            nextStep = mStepSequence.get(0);
            mStepSequence.remove(0);
        }
        mStepCount++;

        Fragment fragment = null;
        int requiredStepsCount = mFirebaseRemoteConfigManager.getRequiredStepsOnMainCount();
        // Example: with a required count of 3 and photos and interests already on the profile,
        // skipCompletedSteps leaves mStepCount at 2; the first call raises it to 3 (not above 3),
        // and the second call raises it to 4, which sends the event.
        if (!mIsAnalyticsSent && mStepCount > requiredStepsCount && !isRegistrationCompleted()) {
            AnalyticsUtils.sendCompleteRegistration();
            mIsAnalyticsSent = true;
        }

        // A step being present does not guarantee a fragment, because getFragment returns null for
        // a one-time step that has already been shown.
        if (nextStep != null) {
            fragment = getFragment(nextStep);
        }

        return fragment;
    }

    /**
     * UPLOAD_PHOTOS through EXPRESS_YOURSELF always produce a fragment. GET_FULL_ACCESS,
     * QUICK_REPLY and ONBOARDING produce one only while their preference flag is still set, and
     * the flag is cleared as soon as the fragment is built, even if it is never displayed.
     */
    private Fragment getFragment(StepsOnMain step) {
        Fragment fragment = null;
        switch(step) {
            case UPLOAD_PHOTOS:
                fragment = new FrUploadPhotos();
                break;
            case PORTRAY_YOURSELF:
                fragment = new FrPortrayYourself();
                break;
            case PICK_UP_INTERESTS: {
                fragment = new FrPickUpInterests();
                break;
            }
            case EXPRESS_YOURSELF:
                fragment = new FrExpressYourself();
                break;
            case GET_FULL_ACCESS:
                if (mDefPrefs.isFirstSubscribeStep()) {
                    fragment = new FrGetFullAccess();
                    mDefPrefs.setFirstSubscribeStep(false);
                }
                break;
            case QUICK_REPLY:
                if (mDefPrefs.isFirstQuickReplyStep()) {
                    fragment = new FrQuickReply();
                    mDefPrefs.setFirstQuickReplyStep(false);
                }
                break;
            case ONBOARDING:
                if (mDefPrefs.isFirstOnboardingStep()) {
                    TypeOnboarding type = getTypeOnboarding();
                    fragment = (type == TypeOnboarding.SLIDER) ? new FrOnboardingSlider() : new FrOnboardingVideo();
                    mDefPrefs.setFirstOnboardingStep(false);
                }
                break;
        }

        return fragment;
    }

    /**
     * Profile-content steps are removed with canBeCompleted true, so they count toward mStepCount.
     * The VIP and quick-reply removals pass false because those steps were skipped, not completed.
     */
    private void skipCompletedSteps() {
        if (hasProfilePhotos()) {
            remove(StepsOnMain.UPLOAD_PHOTOS, true);
        }

        if (hasProfileInfoAboutSelf()) {
            remove(StepsOnMain.PORTRAY_YOURSELF, true);
        }

        if (hasProfileInterests()) {
            remove(StepsOnMain.PICK_UP_INTERESTS, true);
        }

        if (hasProfileAnswers()) {
            remove(StepsOnMain.EXPRESS_YOURSELF, true);
        }

        if (Data.PROFILE.getIsVip()) {
            remove(StepsOnMain.GET_FULL_ACCESS, false);
        }

        if (!isQuickReplyAvailable()) {
            remove(StepsOnMain.QUICK_REPLY, false);
        }
    }

    /**
     * List.remove(Object) drops the first matching step. mStepCount goes up whenever
     * canBeCompleted is true, whether or not the step was in the list.
     */
    private void remove(StepsOnMain step, boolean canBeCompleted) {
        try {
            mStepSequence.remove(step);
            if (canBeCompleted) {
                mStepCount++;
            }
        } catch (ArrayIndexOutOfBoundsException ignored) {
        }
    }

    public void finishRegistration() {
        // Once the preference flag is set, later calls send nothing. The flag is set as soon as
        // the mutation is dispatched, before any response arrives.
        if (!isRegistrationCompleted()) {
            GraphqlMutation mutation = new GraphqlMutation(R.string.finish_registration);
            GraphqlSingleton.mutation(new ObserverStub(this, mutation));
            mDefPrefs.setCompleteRegistration(true);
        }
    }

    public boolean isRegistrationCompleted() {
        return mDefPrefs.isCompleteRegistration();
    }

    private TypeOnboarding getTypeOnboarding() {
        int type = mFirebaseRemoteConfigManager.getTypeOnboarding();
        // Only the value 2 selects video; any other value gives the slider.
        return (type == 2) ? TypeOnboarding.VIDEO : TypeOnboarding.SLIDER;
    }
}
