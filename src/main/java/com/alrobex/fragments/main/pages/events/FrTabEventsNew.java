/*
 * The new tab: FrTabEventsBase showing NEW events and sending the NEW reason when an event is
 * marked interesting or opened.
 */
package com.alrobex.fragments.main.pages.events;

import com.alrobex.constants.Constants;

public class FrTabEventsNew extends FrTabEventsBase {

    @Override
    protected Constants.EventArgTypeEnum getEventType() {
        return Constants.EventArgTypeEnum.NEW;
    }

    @Override
    protected Constants.EventsReasonValue getEventsReasonValue() {
        return Constants.EventsReasonValue.NEW;
    }
}
