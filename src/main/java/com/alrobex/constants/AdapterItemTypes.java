/*
 * Distinct int codes 1 through 7 that tell adapter row kinds apart, such as plain items, progress
 * rows, date separators, message status rows, promotions and event headers.
 */
package com.alrobex.constants;

public interface AdapterItemTypes {
    int ITEM = 1;
    int FOOTER_PROGRESS = 2;
    int HEADER_PROGRESS = 3;
    int MESSAGES_DATE_SEPARATOR = 4;
    int MESSAGES_STATUS = 5;
    int PROMOTION = 6;
    int EVENTS_HEADER = 7;
}
