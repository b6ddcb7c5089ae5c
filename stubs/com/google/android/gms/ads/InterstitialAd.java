// Stand-in for the Google Mobile Ads SDK: an interstitial that fills every request naming an ad
// unit, reports on the main thread after the call returns, and logs each ad it shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId = "";
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId.isEmpty()) {
            handler.post(() -> listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST));
            return;
        }
        loaded = true;
        handler.post(() -> listener.onAdLoaded());
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("AdMob", "Showing interstitial " + adUnitId);
        handler.post(() -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
