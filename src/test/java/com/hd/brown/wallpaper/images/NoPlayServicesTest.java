/*
 * Runs without the Play services shadow, so the real availability check answers. It shows that a
 * config cached between two starts is applied and the database node is never written. The
 * "rammstein" flag is set as debugConfig's operators value requires.
 */
package com.hd.brown.wallpaper.images;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A device without Google Play services: the real GoogleApiAvailability answers. */
@RunWith(RobolectricTestRunner.class)
public class NoPlayServicesTest {
    @Before
    public void freshProcess() throws Exception {
        AppTestBase.reset();
    }

    @Test
    public void theCachedConfigIsAppliedWithoutReadingTheNode() {
        // The first start writes the settings; the debug config is cached before the second start.
        AppTestBase.start(shelving.class);
        AppTestBase.prefs().edit().putString("monks", AppTestBase.json(RemoteConfigTest.debugConfig())).apply();

        AppTestBase.start(shelving.class);

        // The node stays empty, while the cache keeps the debug config and turns on "rammstein".
        assertNull(RemoteConfigTest.read());
        assertEquals(AppTestBase.json(RemoteConfigTest.debugConfig()), AppTestBase.setting("monks"));
        assertTrue(AppTestBase.prefs().getBoolean("rammstein", false));
    }
}
