/*
 * Exercises the events section under Robolectric against the local backend. start resets the app's
 * static event state and filter, switches the events feature on through AB tests, and seeds the
 * viewer. Each test then seeds events with times relative to the store's clock and reaches the
 * screens through the drawer or a socket push. Tests wait until EventsManager holds lists for the
 * interesting, new and nearby types, read each tab's adapter rows as city headers and event names,
 * and check the seeded Store.Event objects that the backend updates when the viewer opens or marks
 * an event.
 */
package com.alrobex.fragments.main.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alrobex.Host;
import com.alrobex.activities.AcMain;
import com.alrobex.adapters.main.AdCommonEvents;
import com.alrobex.constants.Constants.EventArgTypeEnum;
import com.alrobex.constants.EventsManager;
import com.alrobex.fragments.main.pages.events.FrTabEventsBase;
import com.alrobex.fragments.main.pages.events.FrTabEventsInteresting;
import com.alrobex.fragments.main.pages.events.FrTabEventsNearby;
import com.alrobex.fragments.main.pages.events.FrTabEventsNew;
import com.alrobex.managers.pageable_lists.People;
import com.alrobex.models.EventsEdge;
import com.alrobex.models.EventsHeader;
import com.dating.justmen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.LocalBackend;
import backend.Store;

/** Job 20: events, from a signed-in start with the events feature on, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * One day in seconds; mNow and all event times are epoch seconds.
     */
    private static final long DAY = 24 * 60 * 60;

    private LocalBackend mBackend;
    private Store.User mViewer;
    /**
     * Read after setup, so every seeded time is relative to the backend's clock.
     */
    private long mNow;

    @Before
    public void start() {
        People.clearAll();
        // EventsManager keeps its lists and filter statically, so both are reset to stop results
        // from an earlier test leaking in.
        EventsManager.resetEvents();
        EventsManager.setEventsFilter(null);
        mBackend = Host.start();
        // the remote-config default of Mt_Feature_isAvailableEvents is the id "NO"; the app config maps it to YES
        Host.abTests(mBackend, "NO", "YES");
        mViewer = mBackend.seedUser("Sam", "sam@mail.example", "secret1", "male", "male", "1990-01-01", "C1");
        mViewer.agreementsAccepted = true;
        Host.completeProfile(mBackend, mViewer);
        mNow = mBackend.store().now();
    }

    @After
    public void stop() {
        LocalBackend.stop();
    }

    private AcMain startSignedIn() throws Exception {
        Host.signIn(mBackend, mViewer);
        // Sign-in first, then launch and two Host.next steps end on the main activity.
        return Host.next(Host.next(Host.launch()));
    }

    private FrEvents openEvents(AcMain main) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens and closes without animation so the item can be clicked at once; the
        // screen switch then needs up to two seconds of fake time.
        drawer.openDrawer(GravityCompat.START, false);
        main.findViewById(R.id.navigation_view_events).performClick();
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrEvents);
        return (FrEvents) main.getCurrentFragment();
    }

    /** A tap on a control that opens a screen (screens open after a short delay). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @SuppressWarnings("unchecked")
    private static <T extends FrTabEventsBase> T tab(FrEvents events, Class<T> type) {
        // Returns the first child fragment of that class; get throws if the pager has not created
        // that tab.
        return (T) events.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    /** The tab's rows: "# city" for a header, else the event's name. */
    private static List<String> rows(FrTabEventsBase tab) {
        AdCommonEvents adapter = (AdCommonEvents) ((RecyclerView) tab.getView().findViewById(R.id.recycler_view)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each item's value is either an EventsHeader for a city or an EventsEdge for an
            // event.
            Object value = adapter.getItem(i).getValue();
            rows.add(value instanceof EventsHeader ? "# " + ((EventsHeader) value).getName() : ((EventsEdge) value).getNode().getName());
        }
        return rows;
    }

    @Test
    public void tabsListEventsByCityAndTheInformationPageAndFilterChangeThem() throws Exception {
        // Starts tomorrow and lasts three hours; it is the only one of the upcoming events that
        // survives the free-only filter later on.
        Store.Event jazz = mBackend.seedEvent("Jazz night", "C1", mNow + DAY, mNow + DAY + 3 * 3600, true);
        jazz.description = "Live jazz in the park.";
        jazz.sharingLink = "https://events.example/jazz";
        Store.Event art = mBackend.seedEvent("Art fair", "C1", mNow + 2 * DAY, mNow + 2 * DAY + 5 * 3600, false);
        // Already viewed and marked interesting, so it is missing from New but listed under
        // Interesting.
        art.viewedAt.put(mViewer.id, mNow);
        art.interestedUserIds.add(mViewer.id);
        // Its city code differs, so it appears under its own header in Interesting.
        mBackend.seedEvent("Book club", "C2", mNow + 3 * DAY, mNow + 3 * DAY + 3600, false).interestedUserIds.add(mViewer.id);
        // This event ended yesterday and the next one starts in 60 days; neither appears in any
        // tab.
        mBackend.seedEvent("Old show", "C1", mNow - 2 * DAY, mNow - DAY, true);
        mBackend.seedEvent("Far gala", "C1", mNow + 60 * DAY, mNow + 60 * DAY + 3600, true);

        AcMain main = startSignedIn();
        FrEvents events = openEvents(main);
        Host.idleUntil(() -> EventsManager.getEventsByType(EventArgTypeEnum.INTERESTING) != null
                && EventsManager.getEventsByType(EventArgTypeEnum.NEW) != null
                && EventsManager.getEventsByType(EventArgTypeEnum.NEARBY) != null);
        FrTabEventsNearby nearby = tab(events, FrTabEventsNearby.class);
        assertEquals(Arrays.asList("# New York", "Jazz night", "Art fair"), rows(nearby));
        assertEquals(Arrays.asList("# New York", "Jazz night"), rows(tab(events, FrTabEventsNew.class)));
        FrTabEventsInteresting interesting = tab(events, FrTabEventsInteresting.class);
        assertEquals(Arrays.asList("# New York", "Art fair", "# Brooklyn", "Book club"), rows(interesting));
        AdCommonEvents adapter = (AdCommonEvents) ((RecyclerView) interesting.getView().findViewById(R.id.recycler_view)).getAdapter();
        // Item 3, Book club, sits under the header at position 2.
        assertEquals(2, adapter.getHeaderPositionForItem(3));

        // opening an event marks it viewed; on its page the user adds it to the interesting ones
        RecyclerView list = nearby.getView().findViewById(R.id.recycler_view);
        // Row 0 is the city header, so row 1 is Jazz night.
        tap(list.getChildAt(1).findViewById(R.id.clickable_container));
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrEventInformation);
        View page = main.getCurrentFragment().getView();
        assertEquals("Live jazz in the park.", ((TextView) page.findViewById(R.id.description)).getText().toString());
        // Opening the page records the viewer in viewedAt.
        Host.idleUntil(() -> jazz.viewedAt.containsKey(mViewer.id));
        page.findViewById(R.id.event_info_interested).performClick();
        Host.idleUntil(() -> jazz.interestedUserIds.contains(mViewer.id));

        tap(page.findViewById(R.id.parameter_event_web));
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrEventWeb);
        WebView web = main.getCurrentFragment().getView().findViewById(R.id.web_view);
        // The web page loads the event's sharingLink.
        assertEquals("https://events.example/jazz", shadowOf(web).getLastLoadedUrl());
        // Two backs leave the web page and then the event page.
        main.onBackPressed();
        main.onBackPressed();
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrEvents);
        ((ViewPager) events.getView().findViewById(R.id.view_pager_events_slider)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("# New York", "Art fair", "# Brooklyn", "Book club", "# New York", "Jazz night"), rows(interesting));

        // the filter keeps free events only, and the tabs ask again
        tap(((ViewGroup) events.getView().findViewById(R.id.button_container)).getChildAt(0));
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrEventsFilter);
        View filter = main.getCurrentFragment().getView();
        filter.findViewById(R.id.events_filter_free_only).performClick();
        tap(filter.findViewById(R.id.footer_button));
        // Waits until the nearby list has been fetched again with the filter applied.
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrEvents
                && EventsManager.getEventsByType(EventArgTypeEnum.NEARBY) != null);
        assertEquals(Arrays.asList("# New York", "Jazz night"), rows(tab(events, FrTabEventsNearby.class)));
    }

    /** A new-event message on the live socket fetches the event (get_event); its notification opens the event's page. */
    @Test
    public void newEventMessageOpensItsPage() throws Exception {
        // the last evening of a year: its page shows that year, not the next (the year of its week)
        long newYearsEve = new GregorianCalendar(2036, Calendar.DECEMBER, 31, 18, 0).getTimeInMillis() / 1000;
        // newYearsEve is in epoch seconds, computed from milliseconds in the default time zone,
        // and the event lasts 7200 seconds.
        Store.Event wine = mBackend.seedEvent("Wine tasting", "C1", newYearsEve, newYearsEve + 7200, false);
        AcMain main = startSignedIn();
        // The push travels over the socket, so the test waits for the connection first.
        Host.idleUntil(() -> mBackend.isSocketConnected(mViewer.id));

        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("alert", "A new event near you");
        payload.put("eventGlobalId", wine.id);
        payload.put("screens", Collections.singletonList("13.10.17/event/listEvents"));
        // The store pushes the payload to the viewer with the numeric type given, and the app
        // posts exactly one notification.
        mBackend.store().push(mViewer.id, 65, payload);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Host.idleUntil(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's content intent is what a tap would deliver.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        // onNewIntent is protected, so reflection calls it the way the system would for a tap
        // while the activity is running.
        Method onNewIntent = AcMain.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(main, tap);
        Host.idleUntil(() -> main.getCurrentFragment() instanceof FrEventInformation);
        View page = main.getCurrentFragment().getView();
        assertEquals("Wine tasting", ((TextView) page.findViewById(R.id.event_info_name)).getText().toString());
        String dateTime = ((TextView) page.findViewById(R.id.parameter_date_time).findViewById(R.id.value)).getText().toString();
        // Only the date prefix is checked; the failure message shows the whole text.
        assertTrue(dateTime, dateTime.startsWith("Wed, Dec 31, 2036 "));
        // the events lists behind the page have loaded, as they have by the time a user taps
        Host.idleUntil(() -> EventsManager.getEventsByType(EventArgTypeEnum.INTERESTING) != null);
        page.findViewById(R.id.event_info_interested).performClick();
        Host.idleUntil(() -> wine.viewedAt.containsKey(mViewer.id) && wine.interestedUserIds.contains(mViewer.id));
        // Marking interest adds the event's id to the ids excluded from the New list.
        assertTrue(EventsManager.getExcludeIds(EventArgTypeEnum.NEW).contains(wine.id));
    }
}
