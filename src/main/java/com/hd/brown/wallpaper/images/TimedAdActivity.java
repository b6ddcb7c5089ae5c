/*
 * Shows a full-screen, untitled screen with a centred white message for a given number of
 * milliseconds, then returns RESULT_OK to the activity that started it and closes. AdHelper starts
 * it for a result, with the delay under "toolkit" and the message under "alprazolam", and shows
 * the ad when onResult sees that result.
 */
package com.hd.brown.wallpaper.images;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TimedAdActivity extends Activity {
    long durationMillis;
    Bundle extras;
    String message;
    SharedPreferences prefs;
    String resultKey;
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        // Without extras the duration is 0, so no timer starts and the screen stays until it is
        // left, returning the default cancelled result.
        if (extras == null) {
            durationMillis = 0;
            message = "";
        } else {
            durationMillis = extras.getLong("toolkit");
            message = extras.getString("alprazolam");
        }
        prefs = getSharedPreferences("cornwall", Context.MODE_PRIVATE);
        // Name of the empty extra placed in the result intent.
        resultKey = prefs.getString("laurent", "");
        String currentState = prefs.getString("mbps", "");
        // Stores the "mbps" value under "organising" each time the screen is created.
        prefs.edit().putString("organising", currentState).apply();
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout layout = new RelativeLayout(this);
        TextView textView = new TextView(this);
        RelativeLayout.LayoutParams parentFrameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(parentFrameParams);
        textView.setText(message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(textView, params);
        setContentView(layout);

        if (durationMillis > 0) {
            // The interval equals the duration, so only onFinish matters; with 3000 ms it fires
            // once, about 3000 ms after the start.
            timer = new CountDownTimer(durationMillis, durationMillis) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Intent data = new Intent();
                    data.putExtra(resultKey, "");
                    setResult(RESULT_OK, data);
                    finish();
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // A screen left or rotated before the delay ends no longer finishes from its timer.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
