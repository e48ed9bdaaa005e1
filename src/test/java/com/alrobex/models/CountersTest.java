/*
 * setFromSocketResponse overwrites only the counts the socket message carries: new messages goes
 * from 3 to 5, while new guests stays 2 because the message has no such count.
 */
package com.alrobex.models;

import static org.junit.Assert.assertEquals;

import com.alrobex.socket.SocketMessage;
import com.google.gson.Gson;

import org.junit.Test;

public class CountersTest {

    @Test
    public void socketResponseSetsOnlyTheCountsItCarries() {
        Gson gson = new Gson();
        Counters counters = gson.fromJson("{\"newMessagesCount\":3,\"newGuestsCount\":2}", Counters.class);
        SocketMessage message = gson.fromJson("{\"e\":4,\"newMessagesCount\":5}", SocketMessage.class);

        counters.setFromSocketResponse(message);

        assertEquals(5, counters.newMessagesCount);
        assertEquals(2, counters.newGuestsCount);
    }
}
