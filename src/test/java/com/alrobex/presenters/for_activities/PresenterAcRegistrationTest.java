package com.alrobex.presenters.for_activities;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.alrobex.Host;
import com.alrobex.constants.Data;
import com.alrobex.fragments.registration.FrExpressYourself;
import com.alrobex.fragments.registration.FrGetFullAccess;
import com.alrobex.fragments.registration.FrOnboardingSlider;
import com.alrobex.fragments.registration.FrPickUpInterests;
import com.alrobex.fragments.registration.FrPortrayYourself;
import com.alrobex.fragments.registration.FrUploadPhotos;
import com.alrobex.models.AppConfig;
import com.alrobex.models.Profile;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.LocalBackend;

/** The registration step sequence: the server's A/B order, steps the profile has done, steps shown once. */
@RunWith(RobolectricTestRunner.class)
public class PresenterAcRegistrationTest {

    /**
     * A single instance serves both JSON fixtures; Gson fills AppConfig and Profile from the field
     * names in the strings.
     */
    private final Gson mGson = new Gson();

    @After
    public void stop() {
        // Runs after every test, a failing one too.
        LocalBackend.stop();
    }

    @Test
    public void stepsFollowServerOrderSkipDoneOnesAndShowOneTimeStepsOnce() {
        Host.start();
        Data.APP_CONFIG = mGson.fromJson("{potentialABTestsKeys:[{id:'2,3,1,6,5',value:'2,1,4,3,5,7'}],regQuestionCount:3,"
                + "interests:[{id:'i1',type:'register',priority:1},{id:'i2',type:'register',priority:2},"
                + "{id:'i3',type:'register',priority:3},{id:'i4',type:'register',priority:4},{id:'i5',type:'register',priority:5}]}",
                AppConfig.class);
        // One photo, no interests, no answers and no VIP: the expected first pass below is built
        // on exactly this profile.
        Data.PROFILE = mGson.fromJson("{sex:'male',lookingFor:'male',isVip:false,interests:[],answers:{edges:[]},"
                + "photos:{totalCount:1,edges:[{node:{id:'P1'}}]}}", Profile.class);
        // FrUploadPhotos is absent from the expected steps although the order has a photo step,
        // since this profile already has a photo.
        assertEquals(Arrays.asList(FrPortrayYourself.class, FrExpressYourself.class, FrPickUpInterests.class,
                FrGetFullAccess.class, FrOnboardingSlider.class), steps());
        // a later pass (after a new log-in) shows the paywall and the onboarding no more
        assertEquals(Arrays.asList(FrPortrayYourself.class, FrExpressYourself.class, FrPickUpInterests.class), steps());

        // without the A/B key this flavour's own order: portray, interests (done), photos, quick reply (not for it), paywall
        Data.APP_CONFIG.potentialABTestsKeys = new ArrayList<>();
        // All five register interests are picked and no photo is held, so the expected steps hold
        // the photo step but not FrPickUpInterests.
        Data.PROFILE = mGson.fromJson("{sex:'male',lookingFor:'male',isVip:false,interests:['i1','i2','i3','i4','i5'],"
                + "answers:{edges:[]},photos:{totalCount:0,edges:[]}}", Profile.class);
        // No FrGetFullAccess here although the order above names the paywall. The first pass in
        // this test already showed it, so this assertion only holds after the calls above.
        assertEquals(Arrays.asList(FrPortrayYourself.class, FrUploadPhotos.class), steps());
    }

    /** The fragments AcRegistration opens one after the other for a new registration activity. */
    private static List<Class<?>> steps() {
        // A fresh presenter on every call. The shorter second pass shows that the record of
        // one-time steps outlives the presenter.
        PresenterAcRegistration presenter = new PresenterAcRegistration(null);
        List<Class<?>> steps = new ArrayList<>();
        // Ten calls are more than any expected sequence needs. A null is dropped wherever it
        // comes, so surplus calls add nothing.
        for (int i = 0; i < 10; i++) {
            Fragment fragment = presenter.getNextStepFragment();
            if (fragment != null) {
                steps.add(fragment.getClass());
            }
        }
        return steps;
    }
}
