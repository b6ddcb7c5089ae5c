/*
 * Shared helpers for the Robolectric tests. A reset step gives each test what a fresh process has:
 * cleared statics in AdHelper and UnityAds, and an empty in-memory Firebase root. The helpers read
 * the "cornwall" preferences that the app writes, drain the main looper, and build configs and
 * slot strings. startApp caches a config with the highest stamp and then starts shelving with no
 * active network.
 */
package com.hd.brown.wallpaper.images;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared setup: a device with Play services, and each test as a new process of the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public abstract class AppTestBase {
    /**
     * Runs before every test in a subclass; NoPlayServicesTest calls reset itself.
     */
    @Before
    public void freshProcess() throws Exception {
        reset();
    }

    /** Static state lives as long as the process: give each test what a new process has. */
    static void reset() throws Exception {
        // Every non-final, non-synthetic static field of both classes is set back to a default:
        // booleans to false, ints to 0, names starting with "unity" to "", and anything else to
        // null.
        for (Class<?> type : new Class<?>[]{AdHelper.class, UnityAds.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    Class<?> kind = field.getType();
                    field.set(null, kind == boolean.class ? false : kind == int.class ? 0 : field.getName().startsWith("unity") ? "" : null);
                }
            }
        }
        // askedPlacements is emptied in place rather than replaced with a new set.
        Field asked = UnityAds.class.getDeclaredField("askedPlacements");
        asked.setAccessible(true);
        ((Set<?>) asked.get(null)).clear();
        // Emptying the database root object makes each test start with no config node stored.
        Field root = FirebaseDatabase.class.getDeclaredField("root");
        root.setAccessible(true);
        ((JsonObject) root.get(FirebaseDatabase.getInstance())).entrySet().clear();
    }

    /**
     * "cornwall" is the preference file that the app's settings and the config cache are read
     * from.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cornwall", 0);
    }

    /**
     * A missing key reads as "", never null.
     */
    static String setting(String key) {
        return prefs().getString(key, "");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, draining the looper each time,
     * and then asserts the condition.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    /** A config that shows no ad and no hidden button, for tests to change. */
    static RemoteConfig config() {
        RemoteConfig config = new RemoteConfig();
        // attn and faction at Long.MAX_VALUE, with empty strings and empty slots, give a config
        // with no ad and no hidden button.
        config.attn = Long.MAX_VALUE;
        config.originals = 2;
        config.timothy = 3;
        config.faction = Long.MAX_VALUE;
        config.bahuleya = "";
        config.distinct = "";
        config.operators = "";
        return config;
    }

    /** One slot of the config: the network named by the setting, its ad unit and delay, no caps. */
    static String slot(String networkSetting, String unit, long delay) {
        // For example, slot("calcutta", "u", 0) gives the "calcutta" setting followed by
        // ",u,0,1000,1000,0,1," and Long.MAX_VALUE.
        return setting(networkSetting) + "," + unit + "," + delay + ",1000,1000,0,1," + Long.MAX_VALUE;
    }

    /** Starts the app offline with this config cached, as a launch without network applies it. */
    static ActivityController<shelving> startApp(RemoteConfig config) {
        // The cached stamp of Long.MAX_VALUE and the missing network mean the cached config is the
        // one applied.
        prefs().edit().putString("monks", json(config)).putLong("etiquette", Long.MAX_VALUE).apply();
        offline();
        ActivityController<shelving> app = Robolectric.buildActivity(shelving.class).setup();
        idle();
        return app;
    }

    static String json(RemoteConfig config) {
        return new Gson().toJson(config);
    }

    static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /**
     * Counts the log entries under a network's tag; the tests take each entry as one shown ad.
     */
    static int shown(String network) {
        return ShadowLog.getLogsForTag(network).size();
    }
}
