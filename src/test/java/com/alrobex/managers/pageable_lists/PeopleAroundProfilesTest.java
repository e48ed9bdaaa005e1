/*
 * Checks the people-nearby list kept by People. Pages add up to at most 1000 profiles, the oldest
 * are dropped to make room, hasNextPage follows the latest page, and wasRemoval reports a drop
 * once. The profile's find parameters carry its search settings and the loaded ids as excludeIds,
 * with the tribe filter only in extended mode.
 */
package com.alrobex.managers.pageable_lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrobex.constants.Data;
import com.alrobex.models.PageInfoEdges;
import com.alrobex.models.Profile;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules people nearby pages by: the loaded list, its exclude ids and the find parameters sent. */
@RunWith(RobolectricTestRunner.class)
public class PeopleAroundProfilesTest {

    private final Gson mGson = new Gson();
    /**
     * Grows with every generated node, so ids U0, U1, ... never repeat within a test; JUnit makes
     * a new instance per test, so each test starts at U0.
     */
    private int mNextId;

    @Before
    public void clear() {
        // People is static state, so it is cleared before each test to drop profiles left by
        // others.
        People.clearAll();
    }

    /**
     * Builds a page of size nodes with fresh ids and the given hasNextPage flag.
     */
    private PageInfoEdges page(int size, boolean hasNextPage) {
        StringBuilder edges = new StringBuilder();
        for (int i = 0; i < size; i++) {
            edges.append(i > 0 ? "," : "").append("{\"node\":{\"id\":\"U").append(mNextId++).append("\"}}");
        }
        return mGson.fromJson("{\"edges\":[" + edges + "],\"pageInfo\":{\"hasNextPage\":" + hasNextPage + "}}", PageInfoEdges.class);
    }

    @Test
    public void pagesAddUpToAThousandThenTheOldestTwentyMakeRoom() {
        PeopleAroundProfiles profiles = People.getPeopleAroundProfiles();
        for (int i = 0; i < 50; i++) {
            profiles.addProfiles(page(20, true));
        }
        // 50 pages of 20 give exactly 1000 ids, so the cap is reached with nothing removed yet.
        assertEquals(1000, profiles.getExcludeIds().size());
        assertTrue(profiles.hasNextPage());
        assertFalse(profiles.wasRemoval());

        // The 51st page brings the total to 1020, so the oldest 20 (U0 to U19) are dropped and U20
        // to U1019 remain.
        profiles.addProfiles(page(20, false));
        assertEquals(1000, profiles.size());
        assertEquals("U20", profiles.get(0).getId());
        assertEquals("U1019", profiles.get(999).getId());
        assertFalse(profiles.hasNextPage());
        // wasRemoval is true once after the drop and false on the next call, so reading it resets
        // it.
        assertTrue(profiles.wasRemoval());
        assertFalse(profiles.wasRemoval());
    }

    @Test
    public void findParametersCarryTheSearchSettingsAndTheLoadedIds() {
        Data.PROFILE = mGson.fromJson("{\"searchSettings\":{\"sex\":\"male\",\"ageFrom\":25,\"ageTo\":40,\"city\":{\"id\":\"C2\"},"
                + "\"distance\":50,\"tribe\":[\"tribe_1\"],\"bodyType\":[\"body_2\"]}}", Profile.class);
        People.getPeopleAroundProfiles().addProfiles(page(2, true));

        // With (true, false) the parameters carry the loaded ids U0 and U1 as excludeIds, a page
        // size of 20 and the search settings.
        JsonObject next = mGson.toJsonTree(Data.PROFILE.getFindParameters(true, false)).getAsJsonObject();
        assertEquals(mGson.toJsonTree(Arrays.asList("U0", "U1")), next.get("excludeIds"));
        assertEquals(20, next.get("first").getAsInt());
        assertEquals("C2", next.get("cityId").getAsString());
        assertEquals(40, next.get("ageTo").getAsInt());
        assertEquals(50, next.get("distance").getAsInt());
        assertEquals(mGson.toJsonTree(Arrays.asList("body_2")), next.get("bodyType"));
        // the tribe filter applies only with the extended filters
        assertEquals(0, next.getAsJsonArray("tribe").size());

        // With (false, true) no excludeIds are sent, and the tribe filter is included.
        JsonObject fresh = mGson.toJsonTree(Data.PROFILE.getFindParameters(false, true)).getAsJsonObject();
        assertNull(fresh.get("excludeIds"));
        assertEquals(mGson.toJsonTree(Arrays.asList("tribe_1")), fresh.get("tribe"));
    }
}
