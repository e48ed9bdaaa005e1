/*
 * Opens improve-matches from the drawer banner for a signed-in viewer and answers question cards
 * by tapping them. An answer to Q5 is put straight into the store, so the first open card is
 * expected to be Q6. A tap while offline leaves the click blocker hidden. A tap with the network
 * back sends an answer, which makes two answers in the store. MyProfileTest.startAndPick handles
 * sign-in, launch and the drawer pick.
 */
package com.alrobex.fragments.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alrobex.Host;
import com.alrobex.activities.AcMain;
import com.alrobex.fragments.main.profile.MyProfileTest;
import com.alrobex.managers.pageable_lists.People;
import com.dating.justmen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.LocalBackend;
import backend.Store;

/** Job 29: improve matches from the drawer banner: the open default questions, answered one card at a time. */
@RunWith(RobolectricTestRunner.class)
public class ImproveMatchesTest {

    private LocalBackend mBackend;
    private Store.User mViewer;

    @Before
    public void start() {
        People.clearAll();
        mBackend = Host.start();
        mViewer = mBackend.seedUser("Sam", "sam@mail.example", "secret1", "male", "male", "1990-01-01", "C1");
        // Accepted agreements keep the GDPR popup from covering the main screen.
        mViewer.agreementsAccepted = true;
        Host.completeProfile(mBackend, mViewer);
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    @Test
    public void answersTheFirstOpenQuestion() throws Exception {
        // An answer added directly to the store stands for one given earlier, so Q5 no longer
        // counts as open.
        Store.Answer earlier = new Store.Answer();
        earlier.id = "A1";
        earlier.userId = mViewer.id;
        earlier.questionId = "Q5";
        earlier.answer = 1;
        mBackend.store().answers.add(earlier);

        AcMain main = MyProfileTest.startAndPick(mBackend, mViewer, R.id.navigation_view_banner_improve_matches);
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrImproveMatches);
        View card = main.getCurrentFragment().getView().findViewById(R.id.top_card);
        // The answer view becomes visible once the cards have loaded, and taps only make sense
        // after that.
        Host.idleUntil(() -> main.getCurrentFragment().getView().findViewById(R.id.answer_choicer).getVisibility() == View.VISIBLE);

        // a tap with no network leaves the card open to the next tap
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline tap.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(card);
        // The blocker is hidden, so no request went out and the card still accepts taps.
        assertEquals(View.GONE, main.getCurrentFragment().getView().findViewById(R.id.monkey_clickers_blocker).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // a tap picks an answer for the top card
        tap(card);
        // The answer is sent asynchronously, so the store is polled for Q6. The total of two is
        // the seeded A1 plus this one.
        Host.idleUntil(() -> mBackend.store().answerOf(mViewer.id, "Q6") != null);
        assertEquals(2, mBackend.store().answers.size());
    }

    /**
     * There is no move between down and up, so the card sees a tap at (5, 5) in its own
     * coordinates rather than a drag. Dispatching touch events goes through the card's touch
     * handling, which performClick would bypass.
     */
    private static void tap(View card) {
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
