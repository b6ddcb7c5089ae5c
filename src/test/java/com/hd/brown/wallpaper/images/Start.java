/*
 * Launches the app's launcher activity under Robolectric, with Google API availability shadowed,
 * and prints its view tree as an indented outline. The launch intent is resolved from the
 * installed package, and the activity is built and taken through setup. The main looper is then
 * drained, and print walks the content view depth first, adding two spaces of indent per level.
 */
package com.hd.brown.wallpaper.images;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on Robolectric, its host here, as a phone with Google Play services would: the
 * activity that the manifest's launcher intent names, then prints what its screen shows.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Runs work posted to the main looper, such as the callbacks the ad classes post after
        // their calls return, so the printed tree includes their effect.
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("Started " + screen.getSimpleName());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // A view without an id prints no @name part.
        String id = view.getId() == View.NO_ID ? "" : " @" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String items = view instanceof AdapterView ? " items=" + ((AdapterView<?>) view).getCount() : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + items);
        // Adapter views print only their item count and their children are skipped, so the output
        // does not depend on how many items happen to be laid out.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
