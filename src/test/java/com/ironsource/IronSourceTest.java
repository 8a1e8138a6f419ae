/*
 * Checks the JSON objects returned by a() on three classes named b under
 * com.ironsource.environment. It also checks the strings from the static methods of
 * com.ironsource.c.b, asserting only on their results.
 */
package com.ironsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ironSource data builders and versions (J89, J90). */
@RunWith(RobolectricTestRunner.class)
public class IronSourceTest {

    @Test
    public void dataBuildersGiveJsonForTheirKeysAndVersions() throws Exception {
        JSONObject init = new com.ironsource.environment.d.b().a();
        // The result must hold exactly two keys, asid and lat.
        assertEquals(2, init.length());
        assertTrue(init.has("asid") && init.has("lat"));

        JSONObject auction = new com.ironsource.environment.a.b().a();
        assertEquals("android", auction.getString("os"));
        assertEquals(Build.VERSION.SDK_INT, auction.getInt("api"));
        // In this object md is present but empty, while the next object must have no md at all.
        assertEquals(0, auction.getJSONObject("md").length());

        JSONObject events = new com.ironsource.environment.b.b().a();
        assertEquals(Build.MODEL, events.getString("model"));
        assertFalse(events.has("md"));

        assertFalse(com.ironsource.c.b.a().isEmpty());
        assertFalse(com.ironsource.c.b.b().isEmpty());
        // c() is expected to return exactly "7".
        assertEquals("7", com.ironsource.c.b.c());
    }
}
