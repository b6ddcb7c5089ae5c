package com.hd.brown.wallpaper.images;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/** Shared setup: a device with Play services, and each test as a new process of the app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public abstract class AppTestBase {
    @Before
    public void freshProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{AdHelper.class, UnityAds.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> kind = field.getType();
                field.set(null, kind == boolean.class ? false : kind == int.class ? 0 : kind == String.class && field.getName().startsWith("unity") ? "" : null);
            }
        }
        Field asked = UnityAds.class.getDeclaredField("askedPlacements");
        asked.setAccessible(true);
        ((Set<?>) asked.get(null)).clear();
        Field root = FirebaseDatabase.class.getDeclaredField("root");
        root.setAccessible(true);
        ((JsonObject) root.get(FirebaseDatabase.getInstance())).entrySet().clear();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cornwall", 0);
    }

    static String setting(String key) {
        return prefs().getString(key, "");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }
}
