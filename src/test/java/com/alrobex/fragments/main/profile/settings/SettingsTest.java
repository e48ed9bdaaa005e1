/*
 * Walks the settings screens reached from the viewer's own profile and checks each action against
 * the stored user or the store's lists. The actions are password and email changes, notification,
 * privacy and interaction preferences, unhide and unblock, basic information, hide-me, feedback,
 * restore, deactivation, deletion and log-out. Every test enters through openSettings, which
 * reuses MyProfileTest's drawer walk and text search. From there, open moves screen by screen: it
 * clicks a row and returns whatever fragment is on top after one second of looper time.
 * openSettings also sets mMain, which open reads, so open must come after it. Dialogs are read
 * from Robolectric's latest-dialog record, so each check sees the dialog shown most recently.
 */
package com.alrobex.fragments.main.profile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.App;
import com.alrobex.DefaultPreferences;
import com.alrobex.Host;
import com.alrobex.activities.AcMain;
import com.alrobex.activities.AcSplashScreen;
import com.alrobex.fragments.FrBase;
import com.alrobex.fragments.main.profile.FrMyProfile;
import com.alrobex.fragments.main.profile.MyProfileTest;
import com.alrobex.managers.pageable_lists.People;
import com.dating.justmen.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.LocalBackend;
import backend.Store;

/** Job 24: settings, opened from my profile, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private LocalBackend mBackend;
    private Store.User mViewer;
    private AcMain mMain;

    @Before
    public void start() {
        People.clearAll();
        mBackend = Host.start();
        mViewer = mBackend.seedUser("Sam", "sam@mail.example", "secret1", "male", "male", "1990-01-01", "C1");
        mViewer.agreementsAccepted = true;
        Host.completeProfile(mBackend, mViewer);
    }

    @After
    public void stop() {
        // Static stop after every test, so each Host.start begins from a stopped backend.
        LocalBackend.stop();
    }

    /**
     * Advances the main looper's clock by one second and runs whatever falls due, so navigation
     * that a click posts with a delay takes place.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drawer -> my profile -> the toolbar's settings button. */
    private FrSettings openSettings() throws Exception {
        mMain = MyProfileTest.startAndPick(mBackend, mViewer, R.id.navigation_view_my_profile);
        // openSettings waits for the profile to be on top, because the settings button only exists
        // in the profile's toolbar.
        Host.idleUntil(() -> mMain.getCurrentFragment() instanceof FrMyProfile);
        // Settings is a toolbar button with no id, so it is found by its title text; a missing
        // button gives a null and a NullPointerException.
        MyProfileTest.findByText(mMain.getCurrentFragment().getView(), mMain.getString(R.string.toolbar_title_settings)).performClick();
        idle();
        // The cast throws ClassCastException if settings is not on top after the one-second idle.
        return (FrSettings) mMain.getCurrentFragment();
    }

    /** Clicks a row of the current screen and returns the screen it opens. */
    private FrBase open(int id) {
        // Looks the id up in the view of the fragment now on top, so the row must belong to that
        // screen; the result is cast to FrBase.
        mMain.getCurrentFragment().getView().findViewById(id).performClick();
        idle();
        return (FrBase) mMain.getCurrentFragment();
    }

    /**
     * Each field is an included layout holding a TextInputLayout with id text_input_layout. The
     * field id is looked up first and the inner layout inside it; getEditText gives the text box
     * to fill.
     */
    private static void type(View screen, int fieldId, String text) {
        ((TextInputLayout) screen.findViewById(fieldId).findViewById(R.id.text_input_layout)).getEditText().setText(text);
    }

    /**
     * Reads the standard message view of the latest dialog; it throws if no dialog has been shown.
     */
    private static String latestMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void changePasswordRejectsAWrongCurrentOne() throws Exception {
        openSettings();
        open(R.id.settings_account_settings);
        View screen = open(R.id.account_settings_change_password).getView();
        // Current password wrong1 is not the seeded secret1; it is used on the second submit.
        type(screen, R.id.change_password_current, "wrong1");
        type(screen, R.id.change_password_new, "better1");
        type(screen, R.id.change_password_confirm, "better2");
        // The confirm entry (better2) differs from the new password (better1), so the app refuses
        // before any request. The error is read right away, with no idling.
        screen.findViewById(R.id.footer_button).performClick();
        TextInputLayout confirm = screen.findViewById(R.id.change_password_confirm).findViewById(R.id.text_input_layout);
        assertEquals(mMain.getString(R.string.error_password_confirmation), confirm.getError().toString());

        // With the confirm field matching, the request goes out with the wrong current password.
        // The backend refuses it, and a dialog shows the incorrect-password message.
        type(screen, R.id.change_password_confirm, "better1");
        screen.findViewById(R.id.footer_button).performClick();
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(mMain.getString(R.string.server_error_incorrect_password), latestMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Only the current password is retyped; new and confirm still hold better1, so this submit
        // stores better1.
        type(screen, R.id.change_password_current, "secret1");
        screen.findViewById(R.id.footer_button).performClick();
        Host.idleUntil(() -> "better1".equals(mViewer.password));
    }

    @Test
    public void notificationsPreferenceTurnsOff() throws Exception {
        // Email notifications start on, so turning the switch off is a real change.
        mViewer.preferences.put("emailNotifications", true);
        openSettings();
        View screen = open(R.id.settings_notifications).getView();
        ((SwitchCompat) screen.findViewById(R.id.notifications_email_switch)).setChecked(false);
        // Lets the switch's confirm dialog appear; its positive button accepts the change.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Boolean.FALSE.equals fails for a missing or null entry, so the wait needs an explicit
        // false.
        Host.idleUntil(() -> Boolean.FALSE.equals(mViewer.preferences.get("emailNotifications")));
    }

    @Test
    public void unhideAndUnblockFromTheirLists() throws Exception {
        Store.User ben = mBackend.seedUser("Ben", "ben@mail.example", "secret1", "male", "male", "1994-03-01", "C1");
        Store.User hal = mBackend.seedUser("Hal", "hal@mail.example", "secret1", "male", "male", "1992-03-01", "C1");
        // Ben is blocked and Hal hidden by the viewer, one entry in each list, so each list screen
        // shows exactly one row.
        mBackend.store().add(mBackend.store().blocks, mViewer.id, ben.id);
        mBackend.store().add(mBackend.store().hides, mViewer.id, hal.id);
        openSettings();
        // Hidden users first, then blocked. Each pass starts from FrSettings, which the wait at
        // the end of the previous pass ensures.
        for (int row : new int[]{R.id.settings_hidden_users, R.id.settings_blocked_users}) {
            RecyclerView list = open(row).getView().findViewById(R.id.users_list);
            Host.idleUntil(() -> list.getChildCount() == 1);
            // Remove on the only row; the wait after it expects the app to go back to settings.
            list.getChildAt(0).findViewById(R.id.action_remove).performClick();
            idle();
            Host.idleUntil(() -> mMain.getCurrentFragment() instanceof FrSettings);
        }
        // Both pairs must be gone from the store; has is checked with the viewer first, matching
        // how add was called.
        Host.idleUntil(() -> !mBackend.store().has(mBackend.store().blocks, mViewer.id, ben.id)
                && !mBackend.store().has(mBackend.store().hides, mViewer.id, hal.id));
    }

    @Test
    public void basicInformationIsSaved() throws Exception {
        openSettings();
        View screen = open(R.id.settings_edit_basic_information).getView();
        // The nickname field is saved as the stored firstName, Sam becoming Samuel.
        type(screen, R.id.basic_information_nickname, "Samuel");
        screen.findViewById(R.id.settings_save).performClick();
        Host.idleUntil(() -> "Samuel".equals(mViewer.firstName));
    }

    @Test
    public void changeEmailWithThePassword() throws Exception {
        openSettings();
        open(R.id.settings_account_settings);
        View screen = open(R.id.account_settings_change_email).getView();
        type(screen, R.id.change_email_new, "samuel@mail.example");
        // The seeded password secret1 confirms the email change.
        type(screen, R.id.change_email_password, "secret1");
        screen.findViewById(R.id.footer_button).performClick();
        Host.idleUntil(() -> "samuel@mail.example".equals(mViewer.email));
    }

    /** The billing stand-in holds no purchase of this user: nothing to restore. */
    @Test
    public void restorePurchaseFindsNothing() throws Exception {
        openSettings();
        View screen = open(R.id.settings_account_settings).getView();
        screen.findViewById(R.id.account_settings_restore_purchase).performClick();
        // The answer comes after an asynchronous lookup, so the test waits for a dialog to be
        // showing instead of idling once.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(mMain.getString(R.string.dialog_message_restore_purchase_error), latestMessage());
    }

    @Test
    public void hideMeTogglesTheViewer() throws Exception {
        openSettings();
        View screen = open(R.id.settings_account_settings).getView();
        ((SwitchCompat) screen.findViewById(R.id.account_settings_hide_profile)).setChecked(true);
        // hidden follows the switch both ways; each wait covers the trip to the store and back.
        Host.idleUntil(() -> mViewer.hidden);
        ((SwitchCompat) screen.findViewById(R.id.account_settings_hide_profile)).setChecked(false);
        Host.idleUntil(() -> !mViewer.hidden);
    }

    /** The privacy policy page of the app config; its interaction-preferences link opens those switches. */
    @Test
    public void privacyPageLeadsToInteractionPreferences() throws Exception {
        // The preference starts true, so switching it off is a change that has to reach the store.
        mViewer.preferences.put("connectWithPossibleMatches", true);
        openSettings();
        // findWebView searches the screen's view tree by type, so no id of the WebView is needed.
        WebView web = (WebView) findWebView(open(R.id.settings_privacy_policy).getView());
        // The loaded page is the backend's base URL plus /privacy.
        assertEquals(mBackend.baseUrl() + "/privacy", shadowOf(web).getLastLoadedUrl());
        // Calls the WebView client's URL override directly, as a tap on the page's
        // interaction-preferences link would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://app.example/privacy#interaction-preferences");
        idle();
        View screen = mMain.getCurrentFragment().getView();
        ((SwitchCompat) screen.findViewById(R.id.interaction_preferences_connect_with)).setChecked(false);
        Host.idleUntil(() -> Boolean.FALSE.equals(mViewer.preferences.get("connectWithPossibleMatches")));
    }

    /**
     * Depth-first search like MyProfileTest.findByText, but by type: the first WebView in layout
     * order, or null.
     */
    private static View findWebView(View root) {
        if (root instanceof WebView) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findWebView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void feedbackIsSent() throws Exception {
        openSettings();
        View screen = open(R.id.settings_contact_us).getView();
        // Each reason row's first child is the clickable view; row 0 is the first reason, which is
        // stored as fr_1.
        ViewGroup reasons = screen.findViewById(R.id.select_reason_list);
        ((ViewGroup) reasons.getChildAt(0)).getChildAt(0).performClick();
        idle();
        View report = mMain.getCurrentFragment().getView();
        ((EditText) report.findViewById(R.id.report_reason_text)).setText("Nice app, thank you");
        report.findViewById(R.id.footer_button).performClick();
        // reports starts empty, so once it is not empty, entry 0 is this feedback.
        Host.idleUntil(() -> !mBackend.store().reports.isEmpty());
        assertEquals("Nice app, thank you", mBackend.store().reports.get(0).message);
        assertEquals("fr_1", mBackend.store().reports.get(0).reasonId);
    }

    /** Account settings -> delete my account, with a reason, past the trial offer and the questions. */
    private View openDeactivateAccount() throws Exception {
        openSettings();
        open(R.id.settings_account_settings);
        // The reason text must be filled before the footer button is tapped, both times below.
        View screen = open(R.id.account_settings_delete_my_account).getView();
        ((EditText) screen.findViewById(R.id.delete_my_account_reason)).setText("Met someone");
        // the first tap offers a free trial (remote config default); back, and a second tap goes on
        screen.findViewById(R.id.footer_button).performClick();
        // Idle after the first tap brings up the trial offer; onBackPressed leaves it and returns
        // to the delete screen, whose view is still the one held in screen.
        idle();
        mMain.onBackPressed();
        idle();
        screen.findViewById(R.id.footer_button).performClick();
        // The second tap shows the first of two question dialogs.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button moves past each of the two questions; the assert below checks they
        // lead to the deactivate screen.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(mMain.getCurrentFragment() instanceof FrDeactivateAccount);
        return mMain.getCurrentFragment().getView();
    }

    @Test
    public void deactivateKeepsTheAccount() throws Exception {
        // Deactivation keeps the account: deactivated is set, selfDeleted stays false, and the app
        // returns to my profile.
        openDeactivateAccount().findViewById(R.id.footer_button).performClick();
        Host.idleUntil(() -> mViewer.deactivated);
        idle();
        assertTrue(mMain.getCurrentFragment() instanceof FrMyProfile);
        assertFalse(mViewer.selfDeleted);
    }

    @Test
    public void deleteGoesToSplash() throws Exception {
        openDeactivateAccount().findViewById(R.id.delete_account).performClick();
        // selfDeleted is the store's mark for a deleted account, as opposed to deactivated.
        Host.idleUntil(() -> mViewer.selfDeleted);
        // the farewell animation runs about 3 s before the splash
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Host.next gives the activity started after AcMain, which must be the splash.
        assertTrue(Host.next(mMain) instanceof AcSplashScreen);
    }

    @Test
    public void logOutUnregistersThePushTokenAndGoesToSplash() throws Exception {
        // this version of the app ran before and holds a push token it has not registered; the
        // start registers it (134 is the splash's version code)
        DefaultPreferences prefs = App.getAppComponent().getDefaultPreferences();
        // The version code and token are written to preferences before the app starts.
        prefs.setVersionCode(134);
        prefs.setFirebaseToken("device-token-1");
        openSettings();
        // Waiting for the registered installation ensures log-out has an entry to remove.
        Host.idleUntil(() -> !mBackend.store().installations.isEmpty());
        View screen = open(R.id.settings_account_settings).getView();
        screen.findViewById(R.id.account_settings_logout).performClick();
        // Log-out asks first; the positive button confirms it.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // installations empty again means log-out unregistered the token.
        Host.idleUntil(() -> mBackend.store().installations.isEmpty());
        assertTrue(Host.next(mMain) instanceof AcSplashScreen);
        // The backend's socket for this user is closed as well.
        assertFalse(mBackend.isSocketConnected(mViewer.id));
    }
}
