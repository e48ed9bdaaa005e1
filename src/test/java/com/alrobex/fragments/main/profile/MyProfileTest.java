package com.alrobex.fragments.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alrobex.Host;
import com.alrobex.activities.AcMain;
import com.alrobex.managers.pageable_lists.People;
import com.dating.justmen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import backend.LocalBackend;
import backend.Store;

/** Jobs 22 and 23: the viewer's own profile from the drawer, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    private LocalBackend mBackend;
    private Store.User mViewer;

    @Before
    public void start() {
        People.clearAll();
        mBackend = Host.start();
        mViewer = mBackend.seedUser("Sam", "sam@mail.example", "secret1", "male", "male", "1990-01-01", "C1");
        mViewer.agreementsAccepted = true;
        mViewer.socialInfo.put("tribe", "tribe_1");
        mViewer.socialInfo.put("kidsAtHome", "kids_1");
        mViewer.interests.addAll(Arrays.asList("int_1", "int_2", "int_3", "int_4", "int_5"));
        mBackend.seedPhoto(mViewer, new byte[]{1});
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    /**
     * Signed-in start, then a tap on a drawer item; the drawer is opened and shut without animation
     * (Robolectric draws no frames to run it).
     */
    public static AcMain startAndPick(LocalBackend backend, Store.User user, int itemId) throws Exception {
        Host.signIn(backend, user);
        AcMain main = Host.next(Host.next(Host.launch()));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.findViewById(itemId).performClick();
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** The first view under root showing the text (toolbar buttons have no id). */
    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private FrMyProfile openMyProfile() throws Exception {
        AcMain main = startAndPick(mBackend, mViewer, R.id.navigation_view_my_profile);
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrMyProfile);
        return (FrMyProfile) main.getCurrentFragment();
    }

    @Test
    public void radioFieldIsStored() throws Exception {
        FrMyProfile profile = openMyProfile();
        ViewGroup info = profile.getView().findViewById(R.id.my_profile_personal_info_container);
        // rows: height, then the FIELDS in order; the first is intent
        info.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        Host.idleUntil(() -> "intent_2".equals(mViewer.socialInfo.get("intent")));
        assertEquals("Dating", ((TextView) info.getChildAt(1).findViewById(R.id.my_profile_value)).getText().toString());
    }
}
