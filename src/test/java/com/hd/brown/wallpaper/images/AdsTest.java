/*
 * Checks the ad flow that AdHelper runs through the app's screens. Most tests write one slot
 * string into a config with slot() and start shelving offline through startApp, so the cached
 * config is what gets applied. They then check three things: how many log entries each network tag
 * has through shown(), the per-tag impression and click counts AdHelper keeps, and the value left
 * in the "organising" preference. Ad callbacks and timers run on the main looper, so each test
 * idles it before asserting. AppTestBase clears AdHelper's static fields before every test, so
 * values like lastAdTag, placementId and the loaded interstitial start empty.
 */
package com.hd.brown.wallpaper.images;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTestBase {
    /**
     * The shelving screen started with the default config before each test; shouldShowAd and the
     * load-failure test use it as their context.
     */
    shelving first;

    @Before
    public void loadSettings() {
        // Starting shelving here comes before any test body, so every setting(...) lookup in the
        // tests reads preferences written after an app start.
        first = start(shelving.class);
    }

    @Test
    public void anAdmobAdIsPreloadedCountedAndShown() {
        RemoteConfig config = config();
        // A delay of 0 means the ad should show as soon as it loads, with no timed screen first.
        config.yuvaraj21 = slot("calcutta", "pine-unit", 0);
        shelving app = startApp(config).get();

        // One AdMob log entry means exactly one interstitial was shown during startup.
        assertEquals(1, shown("AdMob"));
        // The impression is counted under both the "pine" and "goose" tags, but not under
        // "graduate", the tag the yuvaraj22 slot uses in the other tests.
        assertEquals(1, AdHelper.getImpressionCount(app, setting("pine")));
        assertEquals(1, AdHelper.getImpressionCount(app, setting("goose")));
        assertEquals(0, AdHelper.getImpressionCount(app, setting("graduate")));
        assertEquals(setting("pine"), AdHelper.lastAdTag);
        assertEquals(setting("alhad"), setting("organising"));
    }

    @Test
    public void aDelayedAdWaitsForTheTimedScreenToFinish() {
        RemoteConfig config = config();
        // The 1500 ms delay makes the app open TimedAdActivity for a result instead of showing the
        // ad at once.
        config.yuvaraj21 = slot("calcutta", "pine-unit", 1500);
        shelving app = startApp(config).get();
        ShadowActivity.IntentForResult timed = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(TimedAdActivity.class.getName(), timed.intent.getComponent().getClassName());
        assertEquals(Integer.parseInt(setting("ardhendu")), timed.requestCode);
        assertEquals(setting("mbps"), setting("organising"));
        // The impression is counted when the timed screen is launched, before any ad has been
        // shown.
        assertEquals(1, AdHelper.getImpressionCount(app, setting("pine")));

        // Backing out of the timed screen returns RESULT_CANCELED, and the app then shows no ad.
        ActivityController<TimedAdActivity> left = Robolectric.buildActivity(TimedAdActivity.class, timed.intent).setup();
        left.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left.get()).getResultCode());
        shadowOf(app).receiveResult(timed.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(0, shown("AdMob"));

        // A second timed screen is built to check its layout and its timer separately from the
        // cancelled one.
        TimedAdActivity screen = Robolectric.buildActivity(TimedAdActivity.class, timed.intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(setting("libc"), ((TextView) layout.getChildAt(0)).getText().toString());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The screen is still open after 1400 ms and finishes at 1500 ms, which matches the slot's
        // delay.
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertFalse(screen.isFinishing());
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Passing RESULT_OK back to shelving is what makes the delayed ad show.
        shadowOf(app).receiveResult(timed.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        idle();
        assertEquals(1, shown("AdMob"));
        assertEquals(setting("alhad"), setting("organising"));
    }

    @Test
    public void facebookShowsOnLoadAndUnityWhenItsPlacementIsReady() {
        RemoteConfig config = config();
        // On the "mailed" network the ad shows as soon as it has loaded.
        config.yuvaraj21 = slot("mailed", "pine-placement", 0);
        startApp(config);
        assertEquals(1, shown("FacebookAds"));

        // The Unity unit id is written as "game#pine", with '#' separating its parts.
        config.yuvaraj21 = slot("anisa", "game#pine", 0);
        shelving app = startApp(config).get();
        assertEquals(1, shown("UnityAds"));
        // The Unity show also adds one click under both "pine" and "goose".
        assertEquals(1, AdHelper.getClickCount(app, setting("pine")));
        assertEquals(1, AdHelper.getClickCount(app, setting("goose")));
        // Preloading the same placement again shows a second Unity ad, because that placement is
        // already ready.
        AdHelper.preloadAd("game#pine", app, 0L, setting("pine"));
        idle();
        assertEquals(2, shown("UnityAds"));

        // Setting "rammstein" to true turns on error toasts; an id without '#' then produces the
        // "elevated" toast.
        prefs().edit().putBoolean("rammstein", true).apply();
        AdHelper.preloadAd("no-separator", app, 0L, setting("pine"));
        assertEquals(setting("elevated"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoadedAdLaunchesOnlyFromItsOwnScreen() {
        RemoteConfig config = config();
        // The yuvaraj22 slot only preloads at startup: placementId becomes "graduate" and the ad
        // is ready, but nothing is shown.
        config.yuvaraj22 = slot("calcutta", "graduate-unit", 0);
        shelving app = startApp(config).get();
        String graduate = setting("graduate");
        assertEquals(graduate, AdHelper.placementId);
        assertTrue(AdHelper.isAdReady(app));
        assertEquals(0, shown("AdMob"));

        // A cambodia screen did not load the ad, so the ad is not ready there. launchAd from that
        // screen only toasts "oncology" and counts no impression.
        cambodia other = Robolectric.buildActivity(cambodia.class).create().get();
        assertFalse(AdHelper.isAdReady(other));
        prefs().edit().putBoolean("rammstein", true).apply();
        AdHelper.launchAd(other, 0, graduate);
        assertEquals(setting("oncology"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AdHelper.getImpressionCount(app, graduate));

        // Launching from the screen that loaded the ad shows it, counts it, records its tag, and
        // leaves nothing ready.
        AdHelper.launchAd(app, 0, graduate);
        idle();
        assertEquals(1, shown("AdMob"));
        assertEquals(1, AdHelper.getImpressionCount(app, graduate));
        assertEquals(graduate, AdHelper.lastAdTag);
        assertFalse(AdHelper.isAdReady(app));
    }

    @Test
    public void shouldShowAdCountsOpensAndAnswersOnTheRepeatBelowMaxItem() {
        StringBuilder answers = new StringBuilder();
        // Across nine opens with arguments 2, 3 and 1, only opens 3, 6 and 9 answer true. Every
        // call, true or false, raises the open count stored under "decalsrule".
        for (int open = 1; open <= 9; open++) {
            answers.append(AdHelper.shouldShowAd(first, "rule", 2L, 3L, 1L) ? 'T' : 'F');
        }
        assertEquals("FFTFFTFFT", answers.toString());
        assertEquals(9, prefs().getLong("decalsrule", 0));
        // Once "infantrule" holds 1, equal to the last argument, open 12 answers false even though
        // it falls on the repeat of three.
        prefs().edit().putLong("infantrule", 1).apply();
        AdHelper.shouldShowAd(first, "rule", 2L, 3L, 1L);
        AdHelper.shouldShowAd(first, "rule", 2L, 3L, 1L);
        assertFalse(AdHelper.shouldShowAd(first, "rule", 2L, 3L, 1L));
    }

    @Test
    public void destroyedUnknownAndFailedAdsShowNothing() {
        prefs().edit().putBoolean("rammstein", true).apply();
        // A "mailed" ad loaded with loadAdOnly becomes ready, and destroyAds drops it.
        AdHelper.setAdType(setting("mailed"));
        AdHelper.loadAdOnly("placement", first, "tag");
        idle();
        assertTrue(AdHelper.isAdReady(first));
        AdHelper.destroyAds(first);
        assertFalse(AdHelper.isAdReady(first));

        AdHelper.setAdType(setting("calcutta"));
        // An empty AdMob unit id fails to load. The toast shows the invalid-request code followed
        // by the "movements" setting, and no ad becomes ready.
        AdHelper.loadAdOnly("", first, "tag");
        idle();
        assertEquals(InterstitialAd.ERROR_CODE_INVALID_REQUEST + setting("movements"), ShadowToast.getTextOfLatestToast());
        assertFalse(AdHelper.isAdReady(first));

        // An unknown network type toasts "elevated" both when loading and when readiness is
        // checked.
        AdHelper.setAdType("nonesuch");
        AdHelper.loadAdOnly("unit", first, "tag");
        assertEquals(setting("elevated"), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertFalse(AdHelper.isAdReady(first));
        assertEquals(setting("elevated"), ShadowToast.getTextOfLatestToast());
        // With "rammstein" false, the same empty-unit failure shows no toast and no ad.
        prefs().edit().putBoolean("rammstein", false).apply();
        ShadowToast.reset();
        AdHelper.setAdType(setting("calcutta"));
        AdHelper.preloadAd("", first, 0L, "tag");
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, shown("AdMob"));
    }

    @Test
    public void theWallpaperScreenLaunchesItsSecondSlotOnScrollAndReloadsOnResume() {
        RemoteConfig config = config();
        config.yuvaraj21 = slot("calcutta", "pine-unit", 0);
        config.yuvaraj22 = slot("calcutta", "graduate-unit", 0);
        ActivityController<shelving> controller = startApp(config);
        shelving app = controller.get();
        String graduate = setting("graduate");
        assertEquals(1, shown("AdMob"));
        assertTrue(AdHelper.isAdReady(app));

        // While the loaded ad is still unused, pausing and resuming keeps the same interstitial
        // object.
        InterstitialAd loaded = AdHelper.admobInterstitialPublic;
        controller.pause().resume();
        assertSame(loaded, AdHelper.admobInterstitialPublic);

        Gallery gallery = app.findViewById(R.id.figurines);
        SpinnerAdapter adapter = gallery.getAdapter();
        // Resetting viewsSinceCheck makes the count of gallery views start from zero.
        app.viewsSinceCheck = 0;
        // With originals set to 2, seven views launch nothing and the eighth launches the
        // yuvaraj22 ad.
        for (int i = 0; i < config.originals + 5; i++) {
            adapter.getView(0, null, gallery);
        }
        assertEquals(0, AdHelper.getImpressionCount(app, graduate));
        adapter.getView(0, null, gallery);
        idle();
        assertEquals(1, AdHelper.getImpressionCount(app, graduate));
        assertEquals(2, shown("AdMob"));
        // The next timothy + 1 views, four in all, bring refreshCount to 2.
        for (int i = 0; i <= config.timothy; i++) {
            adapter.getView(0, null, gallery);
        }
        assertEquals(2, app.refreshCount);

        // Once the ad has been used, resuming loads a new interstitial for the same "graduate"
        // placement.
        controller.pause().resume();
        assertNotSame(loaded, AdHelper.admobInterstitialPublic);
        assertEquals(graduate, AdHelper.placementId);

        // After a load for a different unit, resuming loads again, so the "graduate" placement is
        // restored and ready.
        AdHelper.loadAdOnly("other-unit", app, "other");
        idle();
        loaded = AdHelper.admobInterstitialPublic;
        controller.pause().resume();
        idle();
        assertNotSame(loaded, AdHelper.admobInterstitialPublic);
        assertEquals(graduate, AdHelper.placementId);
        assertTrue(AdHelper.isAdReady(app));
    }
}
