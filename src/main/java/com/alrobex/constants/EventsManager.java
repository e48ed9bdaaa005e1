/*
 * Holds the app-wide event lists for three event types (NEARBY, NEW, INTERESTING) and a shared
 * events filter, all in static fields. addEvents creates the list for a type on first use, copies
 * the batch's page info and passes each edge through addEventsEdge. A cache keyed by event node id
 * with a link count makes lists that hold the same event share one EventsEdge instance;
 * removeEventsEdge decrements that count and evicts the entry at zero. resetEvents drops all three
 * lists and the cache together, so the cache and lists stay consistent.
 */
package com.alrobex.constants;

import android.util.ArrayMap;

import com.alrobex.models.Events;
import com.alrobex.models.EventsEdge;
import com.alrobex.models.EventsFilter;

import java.util.ArrayList;
import java.util.List;

public final class EventsManager {

    /**
     * One list per type, null until the first addEvents for that type or after resetEvents;
     * getEventsByType returns these fields directly, so callers get the live objects, not copies.
     */
    private static Events EVENTS_NEARBY;
    private static Events EVENTS_NEW;
    private static Events EVENTS_INTERESTING;
    /**
     * Created lazily by getEventsFilter; while it is still null, isFilterHasInitialValues reports
     * true without creating it.
     */
    private static EventsFilter EVENTS_FILTER;

    /**
     * Maps an event node id to the single EventsEdge shared by every list holding that event,
     * together with how many additions currently reference it.
     */
    private static ArrayMap<String, EventsEdgeWrapper> sCacheList = new ArrayMap<>();

    public static void addEvents(Constants.EventArgTypeEnum type, Events events) {
        Events res = null;
        switch (type) {
            case NEARBY:
                if (EVENTS_NEARBY == null) {
                    EVENTS_NEARBY = new Events();
                    EVENTS_NEARBY.setEdges(new ArrayList<EventsEdge>());
                }
                res = EVENTS_NEARBY;
                break;
            case NEW:
                if (EVENTS_NEW == null) {
                    EVENTS_NEW = new Events();
                    EVENTS_NEW.setEdges(new ArrayList<EventsEdge>());
                }
                res = EVENTS_NEW;
                break;
            case INTERESTING:
                if (EVENTS_INTERESTING == null) {
                    EVENTS_INTERESTING = new Events();
                    EVENTS_INTERESTING.setEdges(new ArrayList<EventsEdge>());
                }
                res = EVENTS_INTERESTING;
                break;
        }
        addEventsEdges(events, res);
    }

    private static void addEventsEdges(Events source, Events dest) {
        // Each batch overwrites the destination's page info, so a list keeps only the paging state
        // of the most recent batch added to it.
        dest.setPageInfo(source.getPageInfo());
        for (EventsEdge ee : source.getEdges()) {
            addEventsEdge(ee, dest);
        }
    }

    public static void addEventsEdge(EventsEdge eventsEdge, Events dest) {
        String id = eventsEdge.getNode().getId();
        // The first sighting of an id stores the given edge with a count of one. A later sighting
        // from this or another list raises the count and adds the cached instance instead of the
        // new one, so all lists share one object. For example, an event loaded into both NEARBY
        // and NEW ends with a count of 2.
        if (!sCacheList.containsKey(id)) {
            sCacheList.put(id, new EventsEdgeWrapper(eventsEdge));
            dest.addNotEquivalentEdge(eventsEdge);
        } else {
            EventsEdgeWrapper ew = sCacheList.get(id);
            if (ew != null) {
                ew.incrementLink();
                dest.addNotEquivalentEdge(ew.getEventsEdge());
            }
        }
    }

    public static void removeEventsEdge(EventsEdge eventsEdge, Events dest) {
        String id = eventsEdge.getNode().getId();
        if (sCacheList.containsKey(id)) {
            EventsEdgeWrapper ew = sCacheList.get(id);
            if (ew != null) {
                ew.decrementLink();
                // An entry is evicted only at zero. With a count of 2, removing the event from
                // NEARBY leaves 1 and the entry stays; removing it from NEW then drops it from the
                // cache.
                if (ew.getLinks() == 0) {
                    sCacheList.remove(id);
                }
            }
        }
        // Runs whether or not the id was cached, removing the edge from the given list by
        // equality.
        dest.getEdges().remove(eventsEdge);
    }

    public static List<String> getExcludeIds(final Constants.EventArgTypeEnum type) {
        List<String> result = new ArrayList<>();
        Events events = getEventsByType(type);
        // A type that was never loaded, or was cleared by resetEvents, yields an empty list rather
        // than null.
        if (events != null) {
            for (EventsEdge eventsEdge : events.getEdges()) {
                result.add(eventsEdge.getNode().getId());
            }
        }
        return result;
    }

    public static Events getEventsByType(Constants.EventArgTypeEnum type) {
        Events events = null;
        switch (type) {
            case NEARBY:
                events = EVENTS_NEARBY;
                break;
            case NEW:
                events = EVENTS_NEW;
                break;
            case INTERESTING:
                events = EVENTS_INTERESTING;
                break;
        }
        return events;
    }

    public static void resetEvents() {
        EVENTS_NEARBY = null;
        EVENTS_NEW = null;
        EVENTS_INTERESTING = null;
        sCacheList.clear();
    }

    private static class EventsEdgeWrapper {

        private EventsEdge mEventsEdge;
        private int mLinks;

        EventsEdgeWrapper(EventsEdge eventsEdge) {
            this.mEventsEdge = eventsEdge;
            // Starts at one because the wrapper is created for the addition that first sees the
            // id.
            this.mLinks = 1;
        }

        EventsEdge getEventsEdge() {
            return mEventsEdge;
        }

        int getLinks() {
            return mLinks;
        }

        void incrementLink() {
            this.mLinks=this.mLinks+1;
        }

        void decrementLink(){
            this.mLinks=this.mLinks-1;
        }
    }

    public static EventsFilter getEventsFilter() {
        if (EVENTS_FILTER == null) {
            setEventsFilter(new EventsFilter());
        }
        return EVENTS_FILTER;
    }


    public static void setEventsFilter(EventsFilter eventsFilter) {
        EVENTS_FILTER = eventsFilter;
    }

    public static boolean isFilterHasInitialValues() {
        return EVENTS_FILTER == null || EVENTS_FILTER.isInitialValues();
    }

}
