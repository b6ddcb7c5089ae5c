/*
 * Tests the cambodia prompt screen opened from shelving. The screen's texts, which buttons it
 * shows, where those buttons lead, and what it does on resume depend on the cached config and on
 * counters in the "cornwall" preferences. Each prompt() call caches a config and then builds the
 * screen. The assertions read preference values and started intents after clicks.
 */
package com.hd.brown.wallpaper.images;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PromptTest extends AppTestBase {
    /**
     * The shelving screen whose wallpaper click starts the prompt.
     */
    shelving app;

    /** The app starts, a wallpaper is set, and the prompt screen opens from it. */
    @Before
    public void setAWallpaper() {
        // Clicking "sliced" sets a wallpaper and starts the activity that prompt() builds.
        app = start(shelving.class);
        app.findViewById(R.id.sliced).performClick();
    }

    /**
     * The config is cached before the screen is built, because the screen reads it during setup.
     */
    cambodia prompt(RemoteConfig config) {
        prefs().edit().putString("monks", json(config)).apply();
        return Robolectric.buildActivity(cambodia.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    static String text(cambodia prompt, int id) {
        return ((TextView) prompt.findViewById(id)).getText().toString();
    }

    static boolean hidden(cambodia prompt) {
        // The main button is centred exactly when it is not aligned right. Hidden means "trong" is
        // GONE and the main button is centred.
        int[] rules = ((RelativeLayout.LayoutParams) prompt.findViewById(R.id.shows).getLayoutParams()).getRules();
        assertEquals(rules[RelativeLayout.CENTER_IN_PARENT] != 0, rules[RelativeLayout.ALIGN_PARENT_RIGHT] == 0);
        return prompt.findViewById(R.id.trong).getVisibility() == View.GONE && rules[RelativeLayout.CENTER_IN_PARENT] != 0;
    }

    @Test
    public void theScreenShowsItsTextsAndTheRatingPrompt() {
        cambodia prompt = prompt(config());

        assertEquals(setting("shoot"), text(prompt, R.id.several));
        assertEquals(setting("coca"), text(prompt, R.id.surname));
        assertEquals(setting("clam"), text(prompt, R.id.nudists));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.spinning).getVisibility());
        assertFalse(hidden(prompt));
        // A plain prompt sets "organising" to "moves".
        assertEquals(setting("moves"), setting("organising"));
    }

    @Test
    public void thePromptNeedsNoAdNoRatingAndFewerThanFiveHides() {
        // A "jaisukh" count of 4 keeps the "clam" text, while 5 switches it to "kittens".
        prefs().edit().putLong("jaisukh", 4).apply();
        assertEquals(setting("clam"), text(prompt(config()), R.id.nudists));
        prefs().edit().putLong("jaisukh", 5).apply();
        assertEquals(setting("kittens"), text(prompt(config()), R.id.nudists));
        // A "lola" value of 1 also gives "kittens" and hides "spinning".
        prefs().edit().putLong("jaisukh", 0).putLong("lola", 1).apply();
        cambodia rated = prompt(config());
        assertEquals(setting("kittens"), text(rated, R.id.nudists));
        assertEquals(View.GONE, rated.findViewById(R.id.spinning).getVisibility());
        prefs().edit().putLong("lola", 0).apply();

        RemoteConfig config = config();
        // With both prompt slots set, the first ad is counted under "bridges" and the second is
        // loaded under "crash". The text is "kittens".
        config.yuvaraj31 = slot("calcutta", "first-unit", 0);
        config.yuvaraj32 = slot("calcutta", "second-unit", 0);
        cambodia withAds = prompt(config);
        idle();
        assertEquals(setting("kittens"), text(withAds, R.id.nudists));
        assertEquals(1, AdHelper.getImpressionCount(withAds, setting("bridges")));
        assertEquals(setting("crash"), AdHelper.placementId);
        assertTrue(AdHelper.isAdReady(withAds));
        // A later prompt with no ad slots still shows "kittens".
        assertEquals(setting("kittens"), text(prompt(config()), R.id.nudists));
    }

    @Test
    public void theSecondButtonHidesInTheTwoCasesOfTheComment() {
        RemoteConfig matching = config();
        // faction 0 together with bahuleya equal to "predicts" hides the second button; bahuleya
        // equal to "settings" does not.
        matching.faction = 0;
        matching.bahuleya = setting("predicts");
        assertTrue(hidden(prompt(matching)));
        assertEquals(1, prefs().getLong("jaisukh", 0));

        matching.bahuleya = setting("settings");
        assertFalse(hidden(prompt(matching)));
        // With "stop" 10 and "fridge" 1, "future" 5 leaves the button shown and 6 hides it. Each
        // hide adds one to "jaisukh", so it goes from 1 to 2.
        prefs().edit().putLong("stop", 10).putLong("future", 5).putLong("fridge", 1).apply();
        assertFalse(hidden(prompt(config())));
        prefs().edit().putLong("future", 6).apply();
        assertTrue(hidden(prompt(config())));
        assertEquals(2, prefs().getLong("jaisukh", 0));
    }

    @Test
    public void theMainButtonRatesThenFollowsTheLinkOrReturns() {
        String store = setting("swetaketu");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = store + ".Store";
        info.activityInfo.packageName = store;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = store;
        // Registering a store app for the "booking" URI makes the main button open that store in a
        // new task, and the click sets "lola" to 1.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(setting("booking") + app.getPackageName())), info);
        cambodia prompt = prompt(config());
        prompt.findViewById(R.id.shows).performClick();
        Intent opened = shadowOf(prompt).getNextStartedActivity();
        assertEquals(store, opened.getComponent().getPackageName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(1, prefs().getLong("lola", 0));

        prefs().edit().putLong("lola", 0).apply();
        // With no app resolving that URI, the click opens the "postscript" URI for the package
        // instead.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(setting("booking") + app.getPackageName())), store);
        prompt = prompt(config());
        prompt.findViewById(R.id.shows).performClick();
        assertEquals(Uri.parse(setting("postscript") + app.getPackageName()), shadowOf(prompt).getNextStartedActivity().getData());

        RemoteConfig linked = config();
        // The uppercased "baja" value still selects the link, which opens "djibouti" plus "hunks"
        // with the "eats" flags and sets "organising" to "khushal".
        linked.distinct = setting("baja").toUpperCase();
        prompt = prompt(linked);
        prompt.findViewById(R.id.shows).performClick();
        opened = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Uri.parse(setting("djibouti") + setting("hunks")), opened.getData());
        assertEquals(Integer.parseInt(setting("eats")), opened.getFlags());
        assertEquals(setting("khushal"), setting("organising"));

        // After the earlier clicks, the main button with the default config returns to shelving.
        prompt = prompt(config());
        prompt.findViewById(R.id.shows).performClick();
        assertEquals(shelving.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSecondButtonLaunchesAReadyAdElseItAndCloseFinish() {
        cambodia prompt = prompt(config());
        // With no ad ready, both "trong" and "himadri" finish the screen.
        prompt.findViewById(R.id.trong).performClick();
        assertTrue(prompt.isFinishing());
        prompt = prompt(config());
        prompt.findViewById(R.id.himadri).performClick();
        assertTrue(prompt.isFinishing());

        RemoteConfig config = config();
        // Once a second-slot ad is loaded, "trong" shows it and counts it under "crash" instead of
        // finishing.
        config.yuvaraj32 = slot("calcutta", "second-unit", 0);
        prompt = prompt(config);
        idle();
        prompt.findViewById(R.id.trong).performClick();
        idle();
        assertFalse(prompt.isFinishing());
        assertEquals(1, shown("AdMob"));
        assertEquals(1, AdHelper.getImpressionCount(prompt, setting("crash")));
    }

    @Test
    public void aResumeIsKeptOnlyInTheAcceptedStates() {
        RemoteConfig config = config();
        config.yuvaraj31 = slot("calcutta", "first-unit", 0);
        prefs().edit().putString("monks", json(config)).apply();
        // A screen built from slot 31 leaves "organising" at "alhad". A resume without a shown ad
        // keeps the screen open and sets "moves".
        ActivityController<cambodia> controller = Robolectric.buildActivity(cambodia.class).setup();
        idle();
        assertEquals(setting("alhad"), setting("organising"));
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
        assertEquals(setting("moves"), setting("organising"));

        // Resumes in the "mbps" or "moves" states keep the screen open.
        for (String state : new String[]{"mbps", "moves"}) {
            prefs().edit().putString("organising", setting(state)).apply();
            controller.pause().resume();
            assertFalse(controller.get().isFinishing());
        }
        // After the "crash" ad was shown, an "alhad" resume finishes the screen and resets
        // "organising" to "moves".
        AdHelper.lastAdTag = setting("crash");
        prefs().edit().putString("organising", setting("alhad")).apply();
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
        assertEquals(setting("moves"), setting("organising"));

        controller = Robolectric.buildActivity(cambodia.class).setup();
        // A resume in the "khushal" state also finishes the screen and resets the state to
        // "moves".
        prefs().edit().putString("organising", setting("khushal")).apply();
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
        assertEquals(setting("moves"), setting("organising"));
    }
}
