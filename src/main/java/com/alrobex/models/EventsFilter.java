package com.alrobex.models;

import com.alrobex.constants.Data;

import java.util.Calendar;

/**
 * The events search: city, first and last moment (milliseconds) and free events only. A new
 * filter holds the viewer's city, today to the end of the same day a month on, all events.
 */
public class EventsFilter {

    private City city;
    private long startDt;
    private long endDt;
    private Boolean freeOnly;

    public EventsFilter() {
        // Data.PROFILE and its city must be set before a filter is made.
        city = Data.PROFILE.getCity();
        startDt = getInitialStartDt();
        endDt = getInitialEndDt();
        freeOnly = false;
    }

    private static long getInitialStartDt() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static long getInitialEndDt() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getInitialStartDt());
        // The month is added before the day because Calendar clamps the day of month. For example,
        // the 31st plus a month in a 30-day month gives the 30th, and one more day gives the 1st.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // Subtracting 1 ms lands on 23:59:59.999 of the day a month on, so the whole of that day
        // is included.
        return calendar.getTimeInMillis() - 1;
    }

    /**
     * True while the filter holds what a new filter would: the viewer's city, the default dates
     * and all events.
     */
    public boolean isInitialValues() {
        // The defaults are recomputed at call time, so after midnight an untouched filter no
        // longer counts as initial. city and freeOnly must be non-null.
        return city.getId().equals(Data.PROFILE.getCity().getId())
                && startDt == getInitialStartDt()
                && endDt == getInitialEndDt()
                && !freeOnly;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public long getStartDt() {
        return startDt;
    }

    public void setStartDt(long startDt) {
        this.startDt = startDt;
    }

    public long getEndDt() {
        return endDt;
    }

    public void setEndDt(long endDt) {
        this.endDt = endDt;
    }

    public Boolean getFreeOnly() {
        return freeOnly;
    }

    public void setFreeOnly(Boolean freeOnly) {
        this.freeOnly = freeOnly;
    }

    /**
     * The first moment in seconds, as the server takes it.
     */
    public String getServerStartDt() {
        // Integer division drops the milliseconds; for example, 1999 ms becomes "1".
        return String.valueOf(startDt / 1000);
    }

    /**
     * The last moment in seconds, as the server takes it.
     */
    public String getServerEndDt() {
        return String.valueOf(endDt / 1000);
    }
}
