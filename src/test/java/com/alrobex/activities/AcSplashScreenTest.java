/*
 * Checks where the launcher activity sends the user. With the backend up, a new user lands on
 * FrStart in AcRegistration. With no active network, a check-internet dialog appears, and its
 * positive button retries. With the backend stopped, a server-unavailable dialog appears.
 * Host.launch builds the splash activity, and Host.next follows it to the activity it starts. The
 * backend is started before each test and stopped after it.
 */
package com.alrobex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alrobex.Host;
import com.alrobex.fragments.registration.FrStart;
import com.dating.justmen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class AcSplashScreenTest {

    /**
     * The connectivity shadow and the string resources are both read from this application
     * context. Robolectric creates a fresh application for each test.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        Host.start();
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    @Test
    public void launcherRoutesNewUserToStartScreen() throws Exception {
        // Host.next follows the single activity the splash starts. A user who never signed in is
        // expected to get the registration flow's first fragment.
        AcRegistration registration = Host.next(Host.launch());
        assertTrue(registration.getCurrentFragment() instanceof FrStart);
    }

    @Test
    public void withoutNetworkAsksToCheckItAndTriesAgain() throws Exception {
        ConnectivityManager connectivity = mContext.getSystemService(ConnectivityManager.class);
        // A null active network makes the app see itself as offline before the splash checks
        // anything.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AcSplashScreen splash = Host.launch();
        // Idling the main looper runs the splash activity's posted work, so the dialog exists
        // before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mContext.getString(R.string.dialog_message_check_internet), message(dialog));

        // The network is restored before the click, so the retry finds a connected Wi-Fi network
        // and goes on to registration.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AcRegistration registration = Host.next(splash);
        assertTrue(registration.getCurrentFragment() instanceof FrStart);
    }

    @Test
    public void serverDownShowsServerUnavailable() throws Exception {
        // Stopping the backend before launch leaves the splash activity's first request with no
        // server to answer it.
        LocalBackend.stop();
        Host.launch();
        String expected = mContext.getString(R.string.dialog_message_server_unavailable);
        // This dialog follows a failed request rather than appearing at once. The poll waits until
        // the latest dialog carries the expected message, so an earlier dialog with other text
        // does not end it.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && expected.equals(message((AlertDialog) ShadowDialog.getLatestDialog())));
    }

    /**
     * Reads the text of the standard android.R.id.message view that an AlertDialog lays out for
     * its message.
     */
    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
