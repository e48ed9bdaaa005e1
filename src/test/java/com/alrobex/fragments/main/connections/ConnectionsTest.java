package com.alrobex.fragments.main.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrobex.Host;
import com.alrobex.activities.AcMain;
import com.alrobex.fragments.main.FrUser;
import com.alrobex.managers.pageable_lists.People;
import com.dating.justmen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.LocalBackend;
import backend.Store;

/** Job 17: the connections lists from the drawer, filled by what other users did. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

    private LocalBackend mBackend;
    private Store.User mViewer;

    @Before
    public void start() {
        People.clearAll();
        mBackend = Host.start();
        mViewer = seed("Sam", 36);
        mViewer.agreementsAccepted = true;
        mViewer.vipExpiresAt = mBackend.store().now() + 86400;
        mViewer.socialInfo.put("tribe", "tribe_1");
        mViewer.socialInfo.put("kidsAtHome", "kids_1");
        mViewer.interests.addAll(Arrays.asList("int_1", "int_2", "int_3", "int_4", "int_5"));
        mBackend.seedPhoto(mViewer, new byte[]{1});
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    private Store.User seed(String name, int age) {
        return mBackend.seedUser(name, name.toLowerCase() + "@mail.example", "secret1", "male", "male",
                LocalDate.now().minusYears(age).minusMonths(1).toString(), "C1");
    }

    static AcMain startSignedIn(LocalBackend backend, Store.User user) throws Exception {
        Host.signIn(backend, user);
        return Host.next(Host.next(Host.launch()));
    }

    static List<String> rows(AcMain main) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getCurrentFragment().getView().findViewById(R.id.users_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name_age);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** A tap, and the moment the main screen waits before it opens a screen. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void sectionsShowWhoViewedLikedAndFavedMe() throws Exception {
        Store.User ben = seed("Ben", 30);
        Store.User carl = seed("Carl", 31);
        Store.User dan = seed("Dan", 32);
        Host.act(mBackend, ben, R.string.view_profile, "userId", mViewer.id);
        Host.act(mBackend, carl, R.string.add_profile_to_fav, "userId", mViewer.id);
        Host.act(mBackend, dan, R.string.photo_like, "photoId", mBackend.store().photosOf(mViewer.id).get(0).id);
        AcMain main = startSignedIn(mBackend, mViewer);

        Host.openSection(main, R.id.navigation_view_viewed_me);
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrViewedMe && People.getViewedMe().size() == 1);
        assertEquals(Arrays.asList("Ben, 30"), rows(main));
        RecyclerView list = main.getCurrentFragment().getView().findViewById(R.id.users_list);
        tap(list.getChildAt(0));
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrUser);
        Host.idleUntil(() -> mBackend.store().notifications.stream().anyMatch(n -> n.userId.equals(mViewer.id) && n.fromId.equals(ben.id) && n.viewed));

        Host.openSection(main, R.id.navigation_view_liked_me);
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrLikedMe && People.getLikedMe().size() == 1);
        assertEquals(Arrays.asList("Dan, 32"), rows(main));

        Host.openSection(main, R.id.navigation_view_faved_me);
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrFavedMe && People.getFavedMe().size() == 1);
        assertEquals(Arrays.asList("Carl, 31"), rows(main));
    }
}
