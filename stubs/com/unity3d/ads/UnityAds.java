// Stand-in for the Unity Ads SDK: it serves every placement once initialized with a game id,
// reports on the main thread after the call returns, and logs each ad it shows.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED }

    private static final Set<String> askedPlacements = new LinkedHashSet<>();
    private static IUnityAdsListener listener;
    private static boolean initialized;

    private UnityAds() {
    }

    /**
     * Ready for every placement once initialized, unlike Unity Ads, where a placement is ready
     * only after its ad loads.
     */
    public static boolean isReady(String placementId) {
        askedPlacements.add(placementId);
        return initialized;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        if (gameId.isEmpty()) {
            report(l -> l.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No game id"));
            return;
        }
        initialized = true;
        for (String placementId : askedPlacements) {
            report(l -> l.onUnityAdsReady(placementId));
        }
    }

    public static void show(Activity activity, String placementId) {
        if (!initialized) {
            report(l -> l.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "Unity Ads is not initialized"));
            return;
        }
        Log.i("UnityAds", "Showing placement " + placementId);
        // Finishes COMPLETED at once, where Unity Ads finishes only after the ad plays.
        report(l -> {
            l.onUnityAdsStart(placementId);
            l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }

    private static void report(Consumer<IUnityAdsListener> call) {
        IUnityAdsListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> call.accept(target));
        }
    }
}
