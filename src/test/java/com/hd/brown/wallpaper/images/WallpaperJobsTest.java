/*
 * Drives the shelving activity under Robolectric through browsing, setting the wallpaper, saving
 * to Downloads, sharing and the storage permission flow. Before each test the activity is started
 * through the base class and the image names are read from an array resource. A position indexes
 * that array, and image turns the name into a drawable id. select waits until the preview matches
 * the chosen drawable, so later checks see the loaded image. Sets and saves end in the cambodia
 * prompt, which opensThePrompt builds from the next started intent and checks by its text.
 */
package com.hd.brown.wallpaper.images;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WallpaperJobsTest extends AppTestBase {
    shelving app;
    /**
     * Drawable names in gallery order; the tests take gallery position n to show names[n].
     */
    String[] names;

    @Before
    public void startTheApp() {
        app = start(shelving.class);
        names = app.getResources().getStringArray(R.array.gary);
    }

    int image(int position) {
        return app.getResources().getIdentifier(names[position], "drawable", app.getPackageName());
    }

    Bitmap preview() {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) app.findViewById(R.id.kabir)).getDrawable();
        // Null while the image view has no drawable, which lets select poll until the image is in
        // place.
        return shown == null ? null : shown.getBitmap();
    }

    void select(int position) throws InterruptedException {
        ((Gallery) app.findViewById(R.id.figurines)).setSelection(position);
        int color = BitmapFactory.decodeResource(app.getResources(), image(position)).getPixel(0, 0);
        // Compares only pixel (0, 0) against a fresh decode of the same resource; preview is
        // checked for null first because it may not have loaded yet.
        waitFor(() -> preview() != null && preview().getPixel(0, 0) == color);
    }

    void granted(boolean granted) {
        if (granted) {
            shadowOf(app.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            shadowOf(app.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Downloads directory followed by name pieces from settings; the prompt message after a save
     * has the same tail from setting("drilled") on, but starts with setting("sydney").
     */
    File saved(int position) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + setting("fuad") + setting("drilled") + setting("apostle") + names[position] + setting("solve") + setting("rulings"));
    }

    void opensThePrompt(String message) {
        // Consumes the next started intent, so a second call looks at the one after it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cambodia.class.getName(), next.getComponent().getClassName());
        cambodia prompt = Robolectric.buildActivity(cambodia.class, next).setup().get();
        assertEquals(message, ((TextView) prompt.findViewById(R.id.surname)).getText().toString());
    }

    @Test
    public void browsingShowsTheSelectedImageAndHoldsOnlyItsBitmap() throws Exception {
        select(0);
        Bitmap first = preview();
        ((Gallery) app.findViewById(R.id.figurines)).setSelection(1);
        select(2);
        assertTrue(first.isRecycled());
        assertEquals(BitmapFactory.decodeResource(app.getResources(), image(2)).getWidth(), preview().getWidth());
    }

    @Test
    public void setMakesTheSelectedImageTheWallpaperAndOpensThePrompt() throws Exception {
        select(1);
        app.findViewById(R.id.sliced).performClick();

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(BitmapFactory.decodeResource(app.getResources(), image(1)).getPixel(0, 0), wallpaper.getPixel(0, 0));
        // A single set raises each of these two counters from 0 to 1.
        assertEquals(1, prefs().getLong("retired", 0));
        assertEquals(1, prefs().getLong("stop", 0));
        opensThePrompt(setting("coca"));
    }

    @Test
    public void saveCopiesTheImageToDownloadsRecordsItAndOpensThePrompt() throws Exception {
        granted(true);
        select(2);
        app.findViewById(R.id.tolerant).performClick();

        File file = saved(2);
        byte[] original;
        try (InputStream in = app.getResources().openRawResource(image(2))) {
            original = in.readAllBytes();
        }
        // Byte-equal to the raw resource, so the save copies the stored file rather than
        // re-encoding the bitmap.
        assertArrayEquals(original, Files.readAllBytes(file.toPath()));
        // The first insert is the MediaStore record of the saved file: its path, a wildcard mime
        // type built from setting("flop"), and a numeric value under setting("mcdonald").
        ContentValues record = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals(file.getAbsolutePath(), record.getAsString(setting("apostle") + setting("vibe")));
        assertEquals(setting("flop") + "/*", record.getAsString(setting("denotes")));
        assertNotNull(record.getAsLong(setting("mcdonald")));
        assertEquals(1, prefs().getLong("fridge", 0));
        assertEquals(1, prefs().getLong("future", 0));
        opensThePrompt(setting("sydney") + setting("drilled") + setting("apostle") + names[2] + setting("solve") + setting("rulings"));

        // Saving the same image again leaves the file's bytes unchanged, so a repeat neither
        // appends to nor alters it.
        app.findViewById(R.id.tolerant).performClick();
        assertArrayEquals(original, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void shareSendsTheImageThroughTheFileProvider() throws Exception {
        granted(true);
        select(0);
        app.findViewById(R.id.gorilla).performClick();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(setting("unnamed"), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The receiving app can read the content uri only through this grant flag.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(stream, send.getData());
        assertEquals(app.getPackageName(), stream.getAuthority());
        assertEquals("image/png", send.getType());
        // The shared copy sits in a cache subfolder under a name built from settings alone, not
        // from the image name, so every share writes the same file.
        File cached = new File(new File(app.getCacheDir(), setting("bulletin")), setting("flop") + setting("solve") + setting("lover"));
        assertTrue(BitmapFactory.decodeFile(cached.getPath()).getWidth() > 0);
    }

    @Test
    public void savingAsksForThePermissionAndGoesOnOnlyWhenGranted() throws Exception {
        granted(false);
        select(0);
        app.findViewById(R.id.tolerant).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(app).getLastRequestedPermission().requestedPermissions[0]);
        // Clears the intents started so far, so the null check after the denial sees only what
        // that result starts.
        shadowOf(app).clearNextStartedActivities();

        // Robolectric records the permission request without answering it, so the test delivers
        // each result itself, with request code 0.
        app.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(saved(0).exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        app.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(saved(0).exists());
        opensThePrompt(setting("sydney") + setting("drilled") + setting("apostle") + names[0] + setting("solve") + setting("rulings"));
    }
}
