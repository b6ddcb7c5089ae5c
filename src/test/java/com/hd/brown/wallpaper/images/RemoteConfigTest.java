/*
 * Tests how shelving syncs its config with a Firebase node whose path is built from two settings.
 * A stored ConfigNode carries a stamp and a config. Compared with the "etiquette" stamp, it
 * decides whether the node's config replaces the "monks" cache or the cache is applied as it is.
 * An empty node, or no network, leads to the defaults being stored. The seed and read helpers
 * write and read the node directly.
 */
package com.hd.brown.wallpaper.images;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RemoteConfigTest extends AppTestBase {
    static DatabaseReference node() {
        // The node path is the "rotary" setting followed by the "even" setting.
        return FirebaseDatabase.getInstance().getReference(setting("rotary") + setting("even"));
    }

    static ConfigNode read() {
        ConfigNode[] data = new ConfigNode[1];
        // The listener fires while the looper is drained, so the result is null when the node is
        // empty.
        node().addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                data[0] = snapshot.getValue(ConfigNode.class);
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return data[0];
    }

    /**
     * The stamp goes under chittesh and the config under washer.
     */
    static void seed(long stamp, RemoteConfig config) {
        ConfigNode data = new ConfigNode();
        data.chittesh = stamp;
        data.washer = config;
        node().setValue(data);
    }

    static RemoteConfig debugConfig() {
        RemoteConfig config = config();
        // Setting operators to "shubhranshu" is the case that turns "rammstein" on in these tests.
        config.operators = setting("shubhranshu");
        return config;
    }

    @Test
    public void aNewStampIsFetchedStoredAndApplied() {
        start(shelving.class);
        // A stamp one above "filtering" is newer than the cached one, so the node's config is
        // fetched, cached and applied.
        long stamp = Long.parseLong(setting("filtering")) + 1;
        seed(stamp, debugConfig());

        start(shelving.class);

        assertEquals(json(debugConfig()), setting("monks"));
        assertEquals(stamp, prefs().getLong("etiquette", 0));
        assertTrue(prefs().getBoolean("rammstein", false));
    }

    @Test
    public void anEmptyNodeIsSeededWithTheDefaultsStampedFiltering() {
        // With an empty node, the start writes the defaults there, stamped with "filtering". Those
        // defaults leave yuvaraj21 empty, so no ad is set up.
        start(shelving.class);

        ConfigNode seeded = read();
        long filtering = Long.parseLong(setting("filtering"));
        assertEquals(filtering, seeded.chittesh);
        assertEquals(Long.parseLong(setting("jockey")), seeded.washer.attn);
        assertEquals(setting("hunks"), seeded.washer.reaction);
        assertEquals("", seeded.washer.yuvaraj21);
        assertEquals(json(seeded.washer), setting("monks"));
        assertEquals(filtering, prefs().getLong("etiquette", 0));
    }

    @Test
    public void theCacheIsAppliedForTheSameStampOr999() {
        start(shelving.class);
        long cached = prefs().getLong("etiquette", 0);
        // A node stamped the same as the cache, or 999, is not applied: the cached debug config
        // and the cached stamp stay.
        for (long stamp : new long[]{cached, 999}) {
            prefs().edit().putString("monks", json(debugConfig())).apply();
            seed(stamp, config());

            start(shelving.class);

            assertEquals(json(debugConfig()), setting("monks"));
            assertEquals(cached, prefs().getLong("etiquette", 0));
            assertTrue(prefs().getBoolean("rammstein", false));
        }
    }

    @Test
    public void offlineTheDefaultsAreStoredAndApplied() {
        // With no network, the node stays unwritten. The defaults are cached with the "filtering"
        // stamp, operators "pertinent" and "charts" on.
        offline();

        start(shelving.class);

        assertNull(read());
        assertEquals(Long.parseLong(setting("filtering")), prefs().getLong("etiquette", 0));
        assertEquals(setting("pertinent"), new Gson().fromJson(setting("monks"), RemoteConfig.class).operators);
        assertTrue(prefs().getBoolean("charts", false));
    }

    @Test
    public void attnAndOperatorsDecideAdsAndErrorToasts() {
        start(shelving.class);
        long stamp = Long.parseLong(setting("filtering")) + 1;
        RemoteConfig config = config();
        // attn 0 turns off "charts" and "rammstein" and sets up no ad placement, even with a slot
        // present.
        config.attn = 0;
        config.yuvaraj21 = slot("calcutta", "unit", 0);
        seed(stamp, config);

        start(shelving.class);

        assertFalse(prefs().getBoolean("charts", true));
        assertFalse(prefs().getBoolean("rammstein", true));
        assertNull(AdHelper.lastPlacement);

        // The debug config turns both flags back on, and still no placement is recorded.
        config = debugConfig();
        config.yuvaraj21 = slot("calcutta", "unit", 0);
        seed(stamp + 1, config);

        start(shelving.class);

        assertTrue(prefs().getBoolean("charts", false));
        assertTrue(prefs().getBoolean("rammstein", false));
        assertNull(AdHelper.lastPlacement);
    }
}
