/*
 * Walks a new user through the whole registration flow against a local backend, with a server A/B
 * mapping setting the step order, and checks what each step stored on the user. Each step is
 * reached through step, which polls the current fragment while advancing the looper clock and
 * sleeping briefly. The test then fills the step with clicks, synthetic drags or a camera result
 * it writes itself. The camera step relies on the Media provider, registered at the media store
 * authority, to turn a requested name into a content uri. Billing answers unpaid first and then
 * paid, so the refusal dialog and the VIP grant are both covered before the onboarding slider and
 * the main screen.
 */
package com.alrobex.fragments.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.Host;
import com.alrobex.activities.AcMain;
import com.alrobex.activities.AcRegistration;
import com.alrobex.services.UploadPhotosService;
import com.alrobex.ui.views.CollapsibleChecker;
import com.alrobex.ui.views.PurchaseCardReg;
import com.dating.justmen.R;
import com.google.android.material.textfield.TextInputLayout;
import com.yqritc.scalablevideoview.ScalableVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Billing;
import backend.LocalBackend;
import backend.Store;

/** Jobs 2, 7 and the end of job 8: sign-up from the start screen, the registration steps in the server's A/B order, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationStepsTest {

    /**
     * Application context whose package manager is given a camera activity for the photo step.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();
    private LocalBackend mBackend;
    private AcRegistration mActivity;

    @Before
    public void start() {
        mBackend = Host.start();
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    @Test
    public void stepsRunInRemoteConfigOrderThenMainOpens() throws Exception {
        // the defaults name this flavour's sequence "2,3,1,6,5"; the server's A/B test maps it
        Host.abTests(mBackend, "2,3,1,6,5", "2,4,3,1,6,5,7");
        // a new user signs up from the start screen, its video playing, with the clock running between steps
        mActivity = Host.next(Host.launch());
        View start = step(FrStart.class);
        ScalableVideoView video = start.findViewById(R.id.video_view);
        // Waiting for playback shows the start video runs before the sign-up button is pressed.
        Host.idleUntil(video::isPlaying);
        start.findViewById(R.id.footer_button).performClick();
        View form = step(FrRegistrationMain.class);
        editor(form, R.id.layout_editor_nickname).setText("Sam");
        editor(form, R.id.layout_editor_email).setText("sam@mail.example");
        // Clicking the birthday field opens a date dialog, and its positive button accepts the
        // date it shows.
        editor(form, R.id.layout_editor_birthday).performClick();
        idle(500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        form.findViewById(R.id.footer_button).performClick();

        View portray = step(FrPortrayYourself.class);
        // the start screen has gone, and its video with it (else its looping player holds the looper)
        assertFalse(video.isPlaying());
        Store.User user = mBackend.store().userByEmail("sam@mail.example");
        ViewGroup checkers = portray.findViewById(R.id.scroll_view_container);
        // Each CollapsibleChecker gets one answer: the first list item when its list has rows,
        // otherwise a drag on its ruler from x 300 to x 100. The 800 ms idle lets it settle before
        // the next checker.
        for (int i = 0; i < checkers.getChildCount(); i++) {
            if (checkers.getChildAt(i) instanceof CollapsibleChecker) {
                RecyclerView items = checkers.getChildAt(i).findViewById(R.id.recycler_view);
                if (items.getChildCount() > 0) {
                    items.getChildAt(0).performClick();
                } else {
                    drag(checkers.getChildAt(i).findViewById(R.id.ruler), 300, 100);
                }
                idle(800);
            }
        }
        portray.findViewById(R.id.footer_button).performClick();

        View express = step(FrExpressYourself.class);
        // Drags the top card up to 30 times, stopping once the fragment leaves FrExpressYourself.
        // Each round advances 1 s of looper time and sleeps 50 ms of real time.
        for (int i = 0; i < 30 && mActivity.getCurrentFragment() instanceof FrExpressYourself; i++) {
            drag(express.findViewById(R.id.top_card), 5, 5);
            idle(1000);
            Thread.sleep(50);
        }

        View interests = step(FrPickUpInterests.class);
        ViewGroup grid = (ViewGroup) ((ViewGroup) interests.findViewById(R.id.scroll_view_container)).getChildAt(0);
        // Picks the first five cells of the grid, matching the five interests asserted at the end.
        for (int i = 0; i < 5; i++) {
            grid.getChildAt(i).performClick();
        }
        interests.findViewById(R.id.footer_button).performClick();

        View photos = step(FrUploadPhotos.class);
        takePhotoWithCamera(photos);
        // A second add-photos click, with a photo now present, starts the upload service.
        photos.findViewById(R.id.footer_button_add_photos).performClick();
        List<String> services = new ArrayList<>();
        // Drains every started service intent until none are left; the upload service must be
        // among them.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(String.valueOf(service.getComponent()));
        }
        assertTrue(services.toString(), services.toString().contains(UploadPhotosService.class.getName()));

        // the billing service answers unpaid and the step stays; once a test pays, the buy makes the user VIP
        View fullAccess = step(FrGetFullAccess.class);
        ((PurchaseCardReg) fullAccess.findViewById(R.id.purchase_card_1_month)).getCardView().performClick();
        // With billing unpaid, the refusal dialog shows, and the step and the user's VIP expiry
        // stay unchanged.
        idle(500);
        assertEquals("VIP could not be activated.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(FrGetFullAccess.class, mActivity.getCurrentFragment().getClass());
        assertNull(user.vipExpiresAt);
        // From here billing answers paid, so the second click produces an intent sender request.
        Billing.answerPaid();
        ((PurchaseCardReg) fullAccess.findViewById(R.id.purchase_card_1_month)).getCardView().performClick();
        Host.idleUntil(() -> shadowOf(mActivity).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest buy = shadowOf(mActivity).getLastIntentSenderRequest();
        // Feeds the pending intent's saved intent back as an OK result for the same request code,
        // which completes the buy.
        shadowOf(mActivity).callOnActivityResult(buy.requestCode, Activity.RESULT_OK,
                shadowOf(((RoboIntentSender) buy.intentSender).getPendingIntent()).getSavedIntent());
        Host.idleUntil(() -> user.vipExpiresAt != null);
        step(FrOnboardingSlider.class).findViewById(R.id.skip).performClick();

        Host.<AcMain>next(mActivity);
        // The stored user reflects every step: the first checker item, the ruler's height, five
        // interests, three stored answers, finished registration and an active VIP.
        assertEquals("kids_1", user.socialInfo.get("kidsAtHome"));
        assertTrue(user.socialInfo.containsKey("height"));
        assertEquals(5, user.interests.size());
        assertEquals(3, mBackend.store().answersOf(user.id).size());
        assertTrue(user.registrationFinished);
        assertTrue(user.isVip(mBackend.store().now()));
        // The 1-month card bought the vip_1m product, the first purchase recorded.
        assertEquals("vip_1m", mBackend.store().purchases.get(0).productId);
    }

    /**
     * The EditText inside a field's shared text_input_layout.
     */
    private static EditText editor(View form, int field) {
        return ((TextInputLayout) form.findViewById(field).findViewById(R.id.text_input_layout)).getEditText();
    }

    /** Waits for the step, with the clock running, and returns its view. */
    private View step(Class<? extends Fragment> type) throws Exception {
        // Polls up to 100 rounds, each 100 ms of looper time plus 20 ms of real sleep, so at most
        // about 10 s of looper time. The real sleep lets work outside the looper progress, and the
        // exact class must match, not a subclass.
        for (int i = 0; i < 100 && !type.isInstance(mActivity.getCurrentFragment()); i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertEquals(type, mActivity.getCurrentFragment().getClass());
        return mActivity.getCurrentFragment().getView();
    }

    /** A camera app writes the photo where the app asks and answers OK; the media store names that file. */
    private void takePhotoWithCamera(View photos) throws Exception {
        // Registers a camera activity for ACTION_IMAGE_CAPTURE so the app finds one to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(mContext.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Storage write permission and the Media provider are both in place before the upload
        // sheet opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

        photos.findViewById(R.id.footer_button_add_photos).performClick();
        idle(500);
        List<Fragment> fragments = mActivity.getSupportFragmentManager().getFragments();
        // The bottom sheet is taken to be the newest fragment in the activity's manager.
        DialogFragment sheet = (DialogFragment) fragments.get(fragments.size() - 1);
        sheet.getDialog().findViewById(R.id.teach_to_upload_take_a_photo).performClick();
        idle(500);
        // The app's capture intent carries the output uri. The test writes a 40x40 JPEG at quality
        // 90 to that uri's path, as a camera app would, and then answers OK.
        Intent capture = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(mActivity).receiveResult(capture, Activity.RESULT_OK, null);
        idle(500);
    }

    /** The device's media store, as far as it names a file the app hands to the camera. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority(MediaStore.AUTHORITY).path(arg).build());
            return out;
        }

        /**
         * Only call carries behaviour; the other members give fixed answers: no cursor, no insert,
         * nothing deleted or updated, and image/jpeg as the type.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /**
     * Down, move and up share one timestamp at y = 5, so the view sees an instant drag from fromX
     * to toX with no looper idling between the events.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    /**
     * Advances the main looper's clock by millis, running every task that falls due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
