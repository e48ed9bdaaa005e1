/*
 * Drives sign-up through AcRegistration against a LocalBackend seeded with one existing user, Kim,
 * whose e-mail is later used as the taken address. Setup moves from the launch screen to
 * FrRegistrationMain and caches its nickname, e-mail, birthday and city input layouts, which both
 * tests then fill. The first test covers the live e-mail check, a city search with a stale answer,
 * the birthday dialog, the submit and the stored user and token. The second test covers server
 * rejections on submit, each shown on its own field.
 */
package com.alrobex.fragments.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.App;
import com.alrobex.Host;
import com.alrobex.activities.AcRegistration;
import com.alrobex.fragments.FrSearchCity;
import com.alrobex.ui.views.Toolbar;
import com.dating.justmen.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.LocalDate;

import backend.LocalBackend;
import backend.Store;

/** Jobs 2, 3 and 5: the start screen, the sign-up form with its live e-mail check, and the city search. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private LocalBackend mBackend;
    private AcRegistration mActivity;
    private FrRegistrationMain mForm;
    private TextInputLayout mNickname, mEmail, mBirthday, mCity;

    @Before
    public void start() throws Exception {
        // Host.start hands back the backend that the seeding and the later store lookups use;
        // Kim's address is the one reported as registered.
        mBackend = Host.start();
        mBackend.seedUser("Kim", "kim@mail.example", "secret1", "male", "male", "1990-01-01", "C1");
        // The activity that Host.next returns after the launch is assigned to the AcRegistration
        // field, so the test expects the registration screen at this point.
        mActivity = Host.next(Host.launch());
        mActivity.findViewById(R.id.footer_button).performClick();
        // Idling the main looper runs the pending fragment change, so getCurrentFragment returns
        // the form and not the start screen.
        shadowOf(Looper.getMainLooper()).idle();
        mForm = (FrRegistrationMain) mActivity.getCurrentFragment();
        mNickname = field(R.id.layout_editor_nickname);
        mEmail = field(R.id.layout_editor_email);
        mBirthday = field(R.id.layout_editor_birthday);
        mCity = field(R.id.layout_editor_city);
    }

    @After
    public void stop() {
        // LocalBackend.stop is static, so it stops whichever backend Host.start brought up for
        // this test.
        LocalBackend.stop();
    }

    @Test
    public void newUserSignsUpWithCheckedEmailAndSearchedCity() throws Exception {
        // The city field is already filled before any input, and the later pick must replace this
        // value.
        assertEquals("New York", mCity.getEditText().getText().toString());

        mNickname.getEditText().setText("Alex");
        // The e-mail is typed while its field has focus; moving focus back to the nickname is what
        // starts the check, and the error arrives later, so the test waits for it.
        mEmail.getEditText().requestFocus();
        mEmail.getEditText().setText("kim@mail.example");
        mNickname.getEditText().requestFocus();
        Host.idleUntil(() -> mEmail.getError() != null);
        assertEquals("This email is already registered.", mEmail.getError().toString());
        mEmail.getEditText().setText("alex@mail.example");
        // Typing a new address clears the error at once, with no idle in between.
        assertNull(mEmail.getError());

        mCity.getEditText().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FrSearchCity search = (FrSearchCity) mActivity.getCurrentFragment();
        EditText query = ((Toolbar) search.getView().findViewById(R.id.toolbar)).getSearchEditor();
        RecyclerView list = search.getView().findViewById(R.id.recycler_view);
        // Typing "B" and then clearing the field starts a search whose answer may arrive after the
        // clear.
        query.setText("B");
        query.setText("");
        // The loop gives the late answer about half a second (25 rounds of idling plus 20 ms
        // sleeps), and the list must still be empty afterwards.
        for (int i = 0; i < 25; i++) {
            Host.idleUntil(() -> true);
            Thread.sleep(20);
        }
        assertEquals("the answer for \"B\" came after the field was cleared", 0, list.getAdapter().getItemCount());
        query.setText("Los A");
        Host.idleUntil(() -> list.getChildCount() > 0);
        // "Los A" matches exactly one city row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Los Angeles", ((TextView) list.getChildAt(0).findViewById(R.id.item_city)).getText().toString());
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tapped row returns to the form and writes the city name into its field.
        assertEquals("Los Angeles", mCity.getEditText().getText().toString());

        mBirthday.getEditText().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mForm.getView().findViewById(R.id.footer_button).performClick();
        // The submit ends on FrPortrayYourself only after the server accepts the registration.
        Host.idleUntil(() -> mActivity.getCurrentFragment() instanceof FrPortrayYourself);

        Store.User user = mBackend.store().userByEmail("alex@mail.example");
        assertEquals("Alex", user.firstName);
        // Los Angeles is stored under the backend's city id "C4", not under its name.
        assertEquals("C4", user.cityId);
        // The test sets neither value, so both come from what the registration screens preset.
        assertEquals("male male", user.sex + " " + user.lookingFor);
        assertEquals(LocalDate.now().minusYears(18).toString(), user.birthdate);
        // The access token saved in the default preferences must resolve to the new user, so the
        // sign-up leaves that user signed in.
        String token = App.getAppComponent().getDefaultPreferences().getAccessToken();
        assertEquals(user, mBackend.store().userByAccessToken(token));
    }

    @Test
    public void serverRejectionsShowOnTheirFields() throws Exception {
        // With Kim marked self-deleted, the same address is answered as a deleted account instead
        // of a taken one.
        mBackend.store().userByEmail("kim@mail.example").selfDeleted = true;
        mNickname.getEditText().setText("Alex");
        // The birthday is accepted first, so on submit only the e-mail can be rejected.
        mBirthday.getEditText().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        mEmail.getEditText().setText("kim@mail.example");
        // The e-mail is checked on submit here, without the focus change used in the first test.
        mForm.getView().findViewById(R.id.footer_button).performClick();
        Host.idleUntil(() -> mEmail.getError() != null);
        assertEquals("An account with this email was deleted.", mEmail.getError().toString());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The deleted-account case shows a dialog with the resource text in addition to the field
        // error.
        assertEquals(mActivity.getString(R.string.dialog_message_account_deleted),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();

        // Once Kim is restored, the same submit gives the plain duplicate error.
        mBackend.store().userByEmail("kim@mail.example").selfDeleted = false;
        mEmail.getEditText().setText("kim@mail.example");
        mForm.getView().findViewById(R.id.footer_button).performClick();
        Host.idleUntil(() -> mEmail.getError() != null);
        assertEquals("This email is already registered.", mEmail.getError().toString());
        // Neither rejection created a second account.
        assertEquals(1, mBackend.store().users.size());

        // ObserverBase hands other server keys on as an IOException whose cause carries the key
        mForm.errorRegisterUser(new IOException("This nickname is taken.", new Throwable("reg.nickname")));
        // The key carried in the cause decides the field, so "reg.nickname" places the message on
        // the nickname layout, and the form stays current.
        assertEquals("This nickname is taken.", mNickname.getError().toString());
        assertTrue(mActivity.getCurrentFragment() instanceof FrRegistrationMain);
    }

    private TextInputLayout field(int id) {
        // Each editor is a wrapper view whose inner layout has the id text_input_layout, so the
        // outer id is resolved first.
        return mForm.getView().findViewById(id).findViewById(R.id.text_input_layout);
    }
}
