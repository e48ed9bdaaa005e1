/*
 * The nearby tab: FrTabEventsBase showing NEARBY events and sending the NEARBY reason when an
 * event is marked interesting or opened.
 */
package com.alrobex.fragments.main.pages.events;

import com.alrobex.constants.Constants;

public class FrTabEventsNearby extends FrTabEventsBase {

    @Override
    protected Constants.EventArgTypeEnum getEventType() {
        return Constants.EventArgTypeEnum.NEARBY;
    }

    @Override
    protected Constants.EventsReasonValue getEventsReasonValue() {
        return Constants.EventsReasonValue.NEARBY;
    }
}
