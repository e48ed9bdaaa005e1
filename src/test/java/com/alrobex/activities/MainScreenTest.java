package com.alrobex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alrobex.Host;
import com.alrobex.fragments.FrGDPRPopup;
import com.alrobex.fragments.main.people_nearby.FrPeopleNearbyTiles;
import com.alrobex.managers.pageable_lists.People;
import com.dating.justmen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.LocalBackend;
import backend.Store;

/** Jobs 9 and 30: the main screen's GDPR popup and the deactivated-account overlay, from a signed-in start. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private LocalBackend mBackend;
    private Store.User mViewer;

    @Before
    public void start() {
        People.clearAll();
        mBackend = Host.start();
        mViewer = mBackend.seedUser("Sam", "sam@mail.example", "secret1", "male", "male", "1990-01-01", "C1");
        mViewer.socialInfo.put("tribe", "tribe_1");
        mViewer.socialInfo.put("kidsAtHome", "kids_1");
        mViewer.interests.addAll(Arrays.asList("int_1", "int_2", "int_3", "int_4", "int_5"));
        mBackend.seedPhoto(mViewer, new byte[]{1});
        mBackend.seedUser("Ben", "ben@mail.example", "secret1", "male", "male", "1994-03-01", "C1");
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    /** A user with a complete profile who signed in earlier opens the app: splash, loading, main screen. */
    private AcMain startSignedIn() throws Exception {
        Host.signIn(mBackend, mViewer);
        return Host.next(Host.next(Host.launch()));
    }

    @Test
    public void agreementsNotAcceptedShowPopupUntilAccepted() throws Exception {
        AcMain main = startSignedIn();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(main.getCurrentFragment() instanceof FrGDPRPopup);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        assertFalse(mBackend.isSocketConnected(mViewer.id));

        main.getCurrentFragment().getView().findViewById(R.id.gdpr_popup_dialog_button_ok).performClick();
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrPeopleNearbyTiles);
        assertTrue(mViewer.agreementsAccepted);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        Host.idleUntil(() -> mBackend.isSocketConnected(mViewer.id));
    }

    @Test
    public void acceptedAgreementsOpenPeopleNearbyWithSocket() throws Exception {
        mViewer.agreementsAccepted = true;
        AcMain main = startSignedIn();
        assertTrue(main.getCurrentFragment() instanceof FrPeopleNearbyTiles);
        Host.idleUntil(() -> mBackend.isSocketConnected(mViewer.id));
    }

    @Test
    public void deactivatedAccountShowsOverlayUntilActivated() throws Exception {
        mViewer.agreementsAccepted = true;
        mViewer.deactivated = true;
        AcMain main = startSignedIn();
        View layer = main.getCurrentFragment().getView().findViewById(R.id.activate_account_layer);
        assertEquals(View.VISIBLE, layer.getVisibility());

        layer.findViewById(R.id.footer_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, layer.getVisibility());
        Host.idleUntil(() -> !mViewer.deactivated);
    }
}
