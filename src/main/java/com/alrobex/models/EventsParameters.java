package com.alrobex.models;

import java.util.List;

/**
 * Variables of the events query; Gson sends the fields under their names. Dates are in seconds.
 */
public class EventsParameters {

    /**
     * There are no getters; Gson reads these fields by name, so renaming one changes the variable
     * the server receives.
     */
    private String cityId;
    private String startDt;
    private String endDt;
    private Boolean freeOnly;
    private List<String> excludeIds;
    private String type;

    public EventsParameters(String cityId, String startDt, String endDt, Boolean freeOnly, List<String> excludeIds, String type) {
        this.cityId = cityId;
        this.startDt = startDt;
        this.endDt = endDt;
        this.freeOnly = freeOnly;
        this.excludeIds = excludeIds;
        this.type = type;
    }
}
