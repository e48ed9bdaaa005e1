package com.alrobex.models;

/**
 * A header row of the events list, naming the place of the events below it.
 */
public class EventsHeader {

    /**
     * Set only at creation; there is no setter.
     */
    private String name;

    public EventsHeader(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
