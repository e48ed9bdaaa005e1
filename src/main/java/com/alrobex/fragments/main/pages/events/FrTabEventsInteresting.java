/*
 * The interesting tab: FrTabEventsBase set to INTERESTING with no analytics reason, so removing an
 * event from interest rebuilds this list at once.
 */
package com.alrobex.fragments.main.pages.events;

import com.alrobex.constants.Constants;

public class FrTabEventsInteresting extends FrTabEventsBase {

    @Override
    protected Constants.EventArgTypeEnum getEventType() {
        return Constants.EventArgTypeEnum.INTERESTING;
    }

    @Override
    protected Constants.EventsReasonValue getEventsReasonValue() {
        return null;
    }
}
