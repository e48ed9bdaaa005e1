/*
 * Exercises EventsManager's static state directly, with no activity involved. It checks three
 * things: lists keyed by EventArgTypeEnum that share one EventsEdge object per event id, the
 * default events filter built from the profile's city and today's date, and the ComparatorFabric
 * sort orders for events, interests and user reasons. Data.PROFILE and the manager's lists and
 * filter are static. setUp therefore saves the profile, installs one with city C1, and clears the
 * lists and filter; tearDown undoes all three. Test models are parsed from JSON literals with
 * Gson, so no constructors are needed.
 */
package com.alrobex.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alrobex.constants.Constants.EventArgTypeEnum;
import com.alrobex.models.City;
import com.alrobex.models.Events;
import com.alrobex.models.EventsEdge;
import com.alrobex.models.EventsFilter;
import com.alrobex.models.Interest;
import com.alrobex.models.Profile;
import com.alrobex.models.UserReason;
import com.alrobex.utils.ComparatorFabric;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The rules the events screens rest on: one edge per event across the lists, the filter, and the sort orders. */
@RunWith(RobolectricTestRunner.class)
public class EventsManagerTest {

    /**
     * Gson's fromJson(String) reads leniently, which allows the unquoted keys and single quotes
     * used in the literals below.
     */
    private final Gson mGson = new Gson();
    /**
     * Holds whatever Data.PROFILE was before the test, so tearDown can put it back.
     */
    private Profile mProfile;

    @Before
    public void setUp() {
        mProfile = Data.PROFILE;
        // The profile is set before the filter is cleared, so the next getEventsFilter builds its
        // default from city C1.
        Data.PROFILE = mGson.fromJson("{city:{id:'C1',name:'New York'}}", Profile.class);
        EventsManager.resetEvents();
        EventsManager.setEventsFilter(null);
    }

    @After
    public void tearDown() {
        EventsManager.resetEvents();
        EventsManager.setEventsFilter(null);
        Data.PROFILE = mProfile;
    }

    /**
     * Builds an edge holding only a node id and an end time. endDt is the value the date
     * comparator is checked against.
     */
    private EventsEdge edge(String id, int endDt) {
        return mGson.fromJson("{node:{id:'" + id + "',endDt:" + endDt + "}}", EventsEdge.class);
    }

    /**
     * hasNextPage is true only for pages of two or more edges. For example, page(a, E2) gives true
     * and page(E1) gives false, which shows which page's info a list kept.
     */
    private Events page(EventsEdge... edges) {
        return mGson.fromJson("{edges:" + mGson.toJson(Arrays.asList(edges)) + ",pageInfo:{hasNextPage:" + (edges.length > 1) + "}}", Events.class);
    }

    /**
     * The tests read a list's contents through the ids getExcludeIds returns for its type.
     */
    private static List<String> ids(EventArgTypeEnum type) {
        return EventsManager.getExcludeIds(type);
    }

    @Test
    public void listsShareOneEdgePerEventUntilNoListHoldsIt() {
        EventsEdge a = edge("E1", 10);
        EventsManager.addEvents(EventArgTypeEnum.NEARBY, page(a, edge("E2", 20)));
        // A separately parsed E1 goes into another list. The manager is expected to reuse the edge
        // it already holds rather than keep this copy.
        EventsManager.addEvents(EventArgTypeEnum.INTERESTING, page(edge("E1", 10)));
        assertEquals(Arrays.asList("E1", "E2"), ids(EventArgTypeEnum.NEARBY));
        // A list that was never given a page reports no ids, and getEventsByType returns null for
        // it.
        assertTrue(ids(EventArgTypeEnum.NEW).isEmpty());
        assertNull(EventsManager.getEventsByType(EventArgTypeEnum.NEW));
        Events interesting = EventsManager.getEventsByType(EventArgTypeEnum.INTERESTING);
        assertEquals(1, interesting.getEdges().size());
        // The interesting list was given a one-edge page, so its page info says there is no next
        // page.
        assertFalse(interesting.getPageInfo().getHasNextPage());
        // the interesting list holds the nearby list's edge, not the copy it was given
        a = EventsManager.getEventsByType(EventArgTypeEnum.NEARBY).getEdges().get(0);
        assertSame(a, interesting.getEdges().get(0));

        // a page never repeats an event the list holds, and the newest page's info wins
        EventsManager.addEvents(EventArgTypeEnum.NEARBY, page(edge("E2", 20), edge("E3", 30)));
        // E2 was already in the nearby list, so only E3 is appended, giving three ids rather than
        // four.
        assertEquals(Arrays.asList("E1", "E2", "E3"), ids(EventArgTypeEnum.NEARBY));
        assertTrue(EventsManager.getEventsByType(EventArgTypeEnum.NEARBY).getPageInfo().getHasNextPage());

        // the cached edge stays while one list holds it
        EventsManager.removeEventsEdge(a, EventsManager.getEventsByType(EventArgTypeEnum.NEARBY));
        assertEquals(Arrays.asList("E2", "E3"), ids(EventArgTypeEnum.NEARBY));
        EventsManager.addEvents(EventArgTypeEnum.NEW, page(edge("E1", 10)));
        assertSame(a, EventsManager.getEventsByType(EventArgTypeEnum.NEW).getEdges().get(0));
        // Once the interesting and new lists have also let go of a, no list holds E1, and the next
        // addEventsEdge keeps the object it is given.
        EventsManager.removeEventsEdge(a, interesting);
        EventsManager.removeEventsEdge(a, EventsManager.getEventsByType(EventArgTypeEnum.NEW));
        EventsEdge fresh = edge("E1", 10);
        EventsManager.addEventsEdge(fresh, interesting);
        assertSame(fresh, interesting.getEdges().get(0));

        // resetEvents clears every list, so nearby reads null again, as if it had never been
        // filled.
        EventsManager.resetEvents();
        assertNull(EventsManager.getEventsByType(EventArgTypeEnum.NEARBY));
    }

    @Test
    public void filterStartsInTheViewersCityForAMonthAndShowsWhenChanged() {
        // The filter counts as initial even before anything has built it.
        assertTrue(EventsManager.isFilterHasInitialValues());
        EventsFilter filter = EventsManager.getEventsFilter();
        // getEventsFilter returns the same object on every call, so setters on it change the
        // manager's filter directly.
        assertSame(filter, EventsManager.getEventsFilter());
        // Expected range: start is local midnight today, and end is one second before midnight one
        // month and one day later. For example, March 10 gives March 10 00:00:00 to April 10
        // 23:59:59.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        end.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("C1", filter.getCity().getId());
        // The server start and end times are whole seconds written as strings.
        assertEquals(String.valueOf(start.getTimeInMillis() / 1000), filter.getServerStartDt());
        assertEquals(String.valueOf(end.getTimeInMillis() / 1000 - 1), filter.getServerEndDt());
        assertFalse(filter.getFreeOnly());
        assertTrue(EventsManager.isFilterHasInitialValues());

        // Each change is undone before the next one, so the free-only flag, another city and an
        // end time one unit later each make the filter non-initial on their own.
        filter.setFreeOnly(true);
        assertFalse(EventsManager.isFilterHasInitialValues());
        filter.setFreeOnly(false);
        filter.setCity(mGson.fromJson("{id:'C2',name:'Brooklyn'}", City.class));
        assertFalse(EventsManager.isFilterHasInitialValues());
        filter.setCity(Data.PROFILE.getCity());
        filter.setEndDt(filter.getEndDt() + 1);
        assertFalse(EventsManager.isFilterHasInitialValues());
    }

    @Test
    public void sortOrders() {
        List<EventsEdge> events = new ArrayList<>(Arrays.asList(edge("E1", 30), edge("E2", 10), edge("E3", 20)));
        // Sorts by endDt ascending: end times 30, 10, 20 give E2, E3, E1.
        events.sort(ComparatorFabric.getEventByDate());
        List<String> eventIds = new ArrayList<>();
        for (EventsEdge e : events) eventIds.add(e.getNode().getId());
        assertEquals(Arrays.asList("E2", "E3", "E1"), eventIds);

        // Only the name and the int field differ in ways these sorts check. Priorities 2, 3 and 1
        // sort ascending as c, b, a and descending as a, b, c.
        Interest b = new Interest("1", "b", "c", 2, "t", null, false, Collections.emptyList());
        Interest a = new Interest("2", "a", "c", 3, "t", null, false, Collections.emptyList());
        Interest c = new Interest("3", "C", "c", 1, "t", null, false, Collections.emptyList());
        List<Interest> interests = new ArrayList<>(Arrays.asList(b, a, c));
        interests.sort(ComparatorFabric.getInterestsByPriorityAsc());
        assertEquals(Arrays.asList(c, b, a), interests);
        interests.sort(ComparatorFabric.getInterestsByPriorityDesc());
        assertEquals(Arrays.asList(a, b, c), interests);
        // By name, "C" comes before "a" and "b", so the comparison is case-sensitive: uppercase
        // sorts first.
        interests.sort(ComparatorFabric.getInterestsByName());
        assertEquals(Arrays.asList(c, a, b), interests);

        // A negative priority works like any other, so -3 sorts ahead of 5.
        List<UserReason> reasons = new ArrayList<>(Arrays.asList(
                mGson.fromJson("{id:'r2',priority:5}", UserReason.class), mGson.fromJson("{id:'r1',priority:-3}", UserReason.class)));
        reasons.sort(ComparatorFabric.getUserReasonByPriorityAsc());
        assertEquals("r1", reasons.get(0).getId());
    }
}
