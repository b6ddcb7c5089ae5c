/*
 * Checks that the package's launch intent opens shelving, and that one start writes a positive
 * "filtering" stamp and sets "organising" to the "capita" value. It also checks that the gallery
 * holds one item for each entry of the gary array, which is as long as the curse array.
 */
package com.hd.brown.wallpaper.images;

import android.app.Activity;
import android.content.Intent;
import android.widget.Gallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {
    @Test
    public void launcherStartsTheWallpaperScreenWithSettingsAndGallery() {
        // The launcher intent is resolved from the app's manifest for this package name.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.hd.brown.wallpaper.images");
        assertEquals(shelving.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(shelving.class, launch).setup().get();
        idle();

        // After a plain start, "filtering" holds a positive number and "organising" equals
        // "capita".
        assertTrue(Long.parseLong(setting("filtering")) > 0);
        assertEquals(setting("capita"), setting("organising"));
        Gallery gallery = activity.findViewById(R.id.figurines);
        String[] full = activity.getResources().getStringArray(R.array.gary);
        // The gallery's item count follows gary, which must match curse in length and hold at
        // least three entries.
        assertEquals(activity.getResources().getStringArray(R.array.curse).length, full.length);
        assertEquals(full.length, gallery.getCount());
        assertTrue(full.length >= 3);
    }
}
