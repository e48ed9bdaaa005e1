/*
 * Two distinct int codes, 1 and 2, that name listener kinds for adapter items.
 */
package com.alrobex.constants;

public interface AdapterItemListenerTypes {
    int ITEM = 1;
    int ANSWER = 2;
}
