/*
 * Checks logging in through the registration activity against a local backend. It covers a
 * complete profile reaching the main screen and later starts passing through the loading screen,
 * refusals for a wrong password and for deleted accounts, the restore of a self-deleted account,
 * and the mailing of a forgotten password. Setup seeds one user, launches the app, opens the
 * sign-in fragment and keeps it in mLogIn, which logIn, field and the assertions read. Outcomes
 * arrive after the click returns, so they are awaited by polling field errors, the count of shown
 * dialogs or the current fragment.
 */
package com.alrobex.fragments.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alrobex.Host;
import com.alrobex.activities.AcLoadingScreen;
import com.alrobex.activities.AcMain;
import com.alrobex.activities.AcRegistration;
import com.alrobex.constants.Data;
import com.dating.justmen.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.LocalBackend;
import backend.Store;

/** Jobs 4, 6 and 8: log in, restore a deleted account or the password, and the loading chain into the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LogInTest {

    private LocalBackend mBackend;
    private Store.User mUser;
    private AcRegistration mActivity;
    private FrAuthorization mLogIn;

    @Before
    public void start() throws Exception {
        mBackend = Host.start();
        mUser = mBackend.seedUser("Sam", "sam@mail.example", "secret1", "male", "male", "1990-01-01", "C1");
        mActivity = Host.next(Host.launch());
        // Clicking sign_in and idling once is what makes the current fragment the FrAuthorization
        // cast below.
        mActivity.findViewById(R.id.sign_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mLogIn = (FrAuthorization) mActivity.getCurrentFragment();
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    @Test
    public void completeProfileLogsInAndLaterStartsThroughLoading() throws Exception {
        // One photo, a social answer and five interests make the profile count as complete.
        // Without them login leads into the registration steps, as the self-deleted case shows.
        mBackend.seedPhoto(mUser, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        mUser.socialInfo.put("kidsAtHome", "kids_1");
        mUser.interests.addAll(Arrays.asList("int_1", "int_2", "int_3", "int_4", "int_5"));

        logIn("sam@mail.example", "secret1");
        // Waits for the registration activity to hand over to AcMain; by then the logged-in
        // profile is the seeded user.
        Host.<AcMain>next(mActivity);
        assertEquals(mUser.id, Data.PROFILE.getId());
        assertTrue(Data.isViewerLoggedIn());

        // the stored session leads the next start through the loading screen
        AcLoadingScreen loading = Host.next(Host.launch());
        Host.<AcMain>next(loading);
    }

    @Test
    public void wrongPasswordAndDeletedAccountsAreRefusedAndSelfDeletedOneRestored() throws Exception {
        // A wrong password shows up as the password field's error text, not as a dialog.
        logIn("sam@mail.example", "wrong12");
        TextInputLayout password = field(R.id.layout_editor_password);
        Host.idleUntil(() -> password.getError() != null);
        assertEquals(mActivity.getString(R.string.server_error_incorrect_password), password.getError().toString());

        mUser.deleted = true;
        // Dialogs are counted before the attempt so awaitDialog waits for a new one, not for any
        // dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        logIn("sam@mail.example", "secret1");
        awaitDialog(shown);
        assertEquals(mActivity.getString(R.string.dialog_message_account_deleted), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        mUser.deleted = false;
        mUser.selfDeleted = true;
        logIn("sam@mail.example", "secret1");
        // The deleted-account dialog raised the count to shown + 1, so this waits for the dialog
        // after it.
        awaitDialog(shown + 1);
        assertEquals(mActivity.getString(R.string.dialog_message_user_self_deleted), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // restored and logged in again: the profile is incomplete, so the registration steps follow
        Host.idleUntil(() -> mActivity.getCurrentFragment() instanceof FrPortrayYourself);
        // The neutral button cleared the self-deleted flag on the stored user.
        assertFalse(mUser.selfDeleted);
    }

    @Test
    public void restorePasswordMailsTheUser() throws Exception {
        // The email typed on the log-in form carries over into the restore form, as the next
        // assertion checks.
        field(R.id.layout_editor_email).getEditText().setText("nobody@mail.example");
        mLogIn.getView().findViewById(R.id.forgot_your_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FrRestorePassword restore = (FrRestorePassword) mActivity.getCurrentFragment();
        TextInputLayout email = restore.getView().findViewById(R.id.layout_editor_email).findViewById(R.id.text_input_layout);
        assertEquals("nobody@mail.example", email.getEditText().getText().toString());
        restore.getView().findViewById(R.id.footer_button).performClick();
        Host.idleUntil(() -> email.getError() != null);
        assertEquals("No account uses this email.", email.getError().toString());

        email.getEditText().setText("sam@mail.example");
        restore.getView().findViewById(R.id.footer_button).performClick();
        // No dialog has been shown yet in this test, so the first one to appear is the
        // confirmation.
        awaitDialog(0);
        assertEquals(mLogIn, mActivity.getCurrentFragment());
        assertEquals(mActivity.getString(R.string.dialog_message_check_your_email, "sam@mail.example"), dialogMessage());
        // The newest mail in the outbox is the one just sent; it goes to the user and carries the
        // stored password in its body.
        Store.Mail mail = mBackend.store().outbox.get(mBackend.store().outbox.size() - 1);
        assertEquals("sam@mail.example Your password", mail.to + " " + mail.subject);
        assertTrue(mail.body.contains("secret1"));
    }

    private void logIn(String email, String password) {
        field(R.id.layout_editor_email).getEditText().setText(email);
        field(R.id.layout_editor_password).getEditText().setText(password);
        mLogIn.getView().findViewById(R.id.footer_button).performClick();
    }

    /**
     * Polls until the total of shown dialogs exceeds shown.
     */
    private static void awaitDialog(int shown) throws Exception {
        Host.idleUntil(() -> ShadowDialog.getShownDialogs().size() > shown);
    }

    /**
     * Each form field is a container whose TextInputLayout has the shared id text_input_layout.
     */
    private TextInputLayout field(int id) {
        return mLogIn.getView().findViewById(id).findViewById(R.id.text_input_layout);
    }

    /**
     * Message text of the most recent dialog, read from the platform's android.R.id.message view.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
