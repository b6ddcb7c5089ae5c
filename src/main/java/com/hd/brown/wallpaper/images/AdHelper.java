/*
 * Loads, counts and shows full-screen interstitial ads from AdMob, Facebook Audience Network or
 * Unity Ads. It picks the network by matching adType against network names that init reads from
 * the "cornwall" preferences. preloadAd loads an ad and shows it as soon as it arrives. loadAdOnly
 * fills a second set of ad objects that isAdReady checks and launchAd shows, either at once or
 * after TimedAdActivity counts down and its result comes back through onResult. All state is
 * static and shared by both paths, the preloaded flag tells showLoadedAd which set to use, and
 * setAdType and init must run before the rest.
 */
package com.hd.brown.wallpaper.images;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdHelper {
    /**
     * Stores the network name lowercased, so it matches a network name only if the preferences
     * keep that name in lowercase; a null argument throws here.
     */
    public static void setAdType(String adType) {
        AdHelper.adType = adType.toLowerCase();
    }

    /**
     * Network name compared in every load, check and show; until setAdType runs it is null, and
     * the methods that compare it end in their own catch blocks.
     */
    private static String adType;
    public static String rewardKeyBase;
    /**
     * Set to 0 only by the first init and raised by each call of preloadAd and loadAdOnly;
     * isAdReady reports false while it is zero.
     */
    private static int loadAttempts;
    /**
     * Text appended to logged and toasted error codes and messages.
     */
    private static String errorSuffix;
    /**
     * Used only as the fallback for "ardhendu" when init parses the request code.
     */
    private static String delayPrefValue;
    private static String pendingState;
    private static String typeFacebook;
    private static String typeAdmob;
    private static String typeUnity;
    private static String dashSeparator;
    /**
     * Request code that starts TimedAdActivity for a result and that onResult must match; it is
     * parsed from the "ardhendu" preference in init.
     */
    private static int requestCode;
    private static Context toastContext;
    private static Activity launchActivity;
    /**
     * Set by onAdPreloaded and cleared by launchAd; showLoadedAd uses it to choose between the
     * preloadAd objects and the loadAdOnly ones.
     */
    private static boolean preloaded;
    public static String placementId;
    public static String lastAdTag;
    public static String lastPlacement;
    /**
     * Game and placement ids split from the last preloadAd id; the Attr pair below holds the same
     * for loadAdOnly, so the two paths keep separate ids.
     */
    public static String unityPlacementId = "";
    public static String unityGameId = "";
    public static String unityPlacementIdAttr = "";
    public static String unityGameIdAttr = "";
    //FB
    private static com.facebook.ads.InterstitialAd facebookInterstitial;
    /**
     * Second Facebook ad, filled by loadAdOnly and shown through launchAd, kept apart from
     * facebookInterstitial, which preloadAd uses.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitialShared;
    //AdMob
    private static InterstitialAd admobInterstitial;
    private static AdRequest adRequest;
    /**
     * Activity of the last load call; listeners read it when they fire, so a later load from
     * another activity changes where an earlier ad shows and which activity isAdReady and launchAd
     * accept.
     */
    private static Activity currentActivity;
    public static InterstitialAd admobInterstitialPublic;
    private static Context appContext;
    //Prefs
    private static SharedPreferences prefs;
    private static String emptyString;


    /**
     * Runs once per process: typeFacebook is null only until the first call, and later calls keep
     * the values read then even if the preferences change.
     */
    public static void init(Activity activity) {
        if (AdHelper.typeFacebook == null) {
            // All state lives in the private "cornwall" preferences file; every method reopens it
            // by name, so any activity reaches the same data.
            prefs = activity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
            loadAttempts = 0;
            emptyString = "";
            errorSuffix = prefs.getString("movements", emptyString);
            delayPrefValue = prefs.getString("relaxation", emptyString);
            typeFacebook = prefs.getString("mailed", emptyString);
            typeAdmob = prefs.getString("calcutta", emptyString);
            typeUnity = prefs.getString("anisa", emptyString);
            // The stored "ardhendu" value, or the "relaxation" value when it is absent, must parse
            // as an int; otherwise NumberFormatException leaves init uncaught and dashSeparator
            // stays unset.
            requestCode = Integer.parseInt(prefs.getString("ardhendu", delayPrefValue));
            dashSeparator = "-";
        }
    }

    /**
     * Reads today's impression count for tag under the key "bhishma" + date as yyyymmdd + tag,
     * since java.sql.Date prints yyyy-mm-dd and the dashes are removed. A new key starts each day
     * and reads 0 until launchAd or onAdPreloaded writes it, and init must have run to set the
     * separator used here.
     */
    public static long getImpressionCount(Activity activity, String tag) {
        String keyImp = "bhishma" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + tag;
        prefs = activity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
        return prefs.getLong(keyImp, 0);
    }

    /**
     * Same daily key scheme with the "treasure" prefix, which the click listeners and the Unity
     * finish callbacks increment.
     */
    public static long getClickCount(Activity activity, String tag) {
        String keyClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + tag;
        prefs = activity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
        return prefs.getLong(keyClick, 0);
    }

    // Counts this open and tells whether it falls on the repeat interval after the allowed opens.
    public static Boolean shouldShowAd(Activity activity, String tag, Long allowedOpens, Long repeat, Long maxItem) {
        prefs = activity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String sc = "decals" + tag;
        // The open is counted and saved before the decision, so every call raises the counter even
        // when it returns false.
        Long s = prefs.getLong(sc, 0) + 1;
        editor.putLong(sc, s);
        editor.apply();
        prefs = activity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
        String key = "infant" + tag;
        // Cap counter that this method only reads; once it reaches maxItem, no more ads are
        // allowed for tag.
        Long counter = prefs.getLong(key, 0);
        // Example with allowedOpens 2 and repeat 3: opens 1 and 2 fail the first test, open 3
        // gives x 0 and returns true, opens 4 and 5 give 1 and 2, and open 6 gives 3 and returns
        // true again, all while counter stays below maxItem. Once s passes allowedOpens the
        // remainder is evaluated, so repeat must then be non-zero, and none of the Long arguments
        // may be null.
        Long x = s - allowedOpens - 1;
        return (s > allowedOpens && x % repeat == 0 && counter < maxItem);
    }

    /**
     * Loads an ad and shows it as soon as it arrives. AdMob goes through onAdPreloaded, which
     * counts an impression and may insert the timed screen. Facebook shows directly on load with
     * no impression counted. Unity shows when the matching placement reports ready, or at once
     * when it already is.
     */
    public static void preloadAd(String id, Activity activity, Long delay, String tag) {
        // prefs is fetched before the try so the catch block can still read the toast flag.
        prefs = activity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
        try {
            currentActivity = activity;
            toastContext = activity;
            // Click counters of this load key on rewardKeyBase, which a later preloadAd call
            // changes for listeners that are still waiting.
            rewardKeyBase = tag;
            lastPlacement = tag;
            // Any load call lets isAdReady pass its zero check, even if that load later fails.
            loadAttempts += 1;
            if (adType.equals(typeAdmob)) {
                // Each call builds a new AdMob object and replaces the previous one in the field.
                admobInterstitial = new InterstitialAd(activity);
                admobInterstitial.setAdUnitId(id);
                adRequest = new AdRequest.Builder().build();
                admobInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Goes through onAdPreloaded, which counts an impression and shows now or
                        // after the timed screen; currentActivity is read when the ad arrives, not
                        // when the load started.
                        if (admobInterstitial != null) onAdPreloaded(currentActivity, delay, tag);
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        System.out.println(error + errorSuffix);
                        // A true "rammstein" preference turns on toasts for failures in this
                        // class; without it, failures are only printed or logged.
                        if (prefs.getBoolean("rammstein", false)) {
                            Toast.makeText(toastContext, error + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // A tap that leaves the app raises two counters in one apply: today's key
                        // for rewardKeyBase and today's key for the tag stored in "goose".
                        SharedPreferences.Editor editor = prefs.edit();
                        String keyClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + rewardKeyBase;
                        Long counterClick = prefs.getLong(keyClick, 0);
                        counterClick += 1;
                        editor.putLong(keyClick, counterClick);
                        String keyGlobalClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + prefs.getString("goose", emptyString);
                        Long globalClickCount = prefs.getLong(keyGlobalClick, 0);
                        globalClickCount += 1;
                        editor.putLong(keyGlobalClick, globalClickCount);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
                    }
                });
                admobInterstitial.loadAd(adRequest);
            } else if (adType.equals(typeFacebook)) {
                // Facebook takes the placement id in its constructor, and the ad is shown from
                // onAdLoaded with no impression counted.
                facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, id);
                facebookInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("rammstein", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Shows whatever object the field holds when the callback fires, which a
                        // later preloadAd may have replaced.
                        if (facebookInterstitial != null) {
                            facebookInterstitial.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Clicks are counted as on the AdMob path: once under rewardKeyBase and
                        // once under the "goose" tag.
                        SharedPreferences.Editor editor = prefs.edit();
                        String keyClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + rewardKeyBase;
                        Long counterClick = prefs.getLong(keyClick, 0);
                        counterClick += 1;
                        editor.putLong(keyClick, counterClick);
                        String keyGlobalClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + prefs.getString("goose", emptyString);
                        Long globalClickCount = prefs.getLong(keyGlobalClick, 0);
                        globalClickCount += 1;
                        editor.putLong(keyGlobalClick, globalClickCount);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                facebookInterstitial.loadAd();
            } else if (adType.equals(typeUnity)) {
                // The id must be "gameId#placementId"; "abc" or "a#b#c" gives another part count,
                // so both ids stay empty and at most a toast appears.
                String adUnits[] = id.split("#");
                unityGameId = "";
                unityPlacementId = "";
                if (adUnits.length == 2) {
                    unityGameId = adUnits[0];
                    unityPlacementId = adUnits[1];
                    // Initializes when the placement is not ready and shows it once ready. When it
                    // already is, it shows at once.
                    if (!UnityAds.isReady(unityPlacementId)) {
                        // Besides gating toasts, the "rammstein" flag is passed as Unity's
                        // test-mode argument.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                // Unity reports readiness per placement; only this call's
                                // placement is shown, read from the static field when the callback
                                // fires.
                                if (s.equals(unityPlacementId)) {
                                    UnityAds.show(currentActivity, unityPlacementId);
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {

                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // A completed show and a failed show both add to the "treasure"
                                // counters under rewardKeyBase and the "goose" tag; a skipped show
                                // adds nothing.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String keyClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + rewardKeyBase;
                                    Long counterClick = prefs.getLong(keyClick, 0);
                                    counterClick += 1;
                                    editor.putLong(keyClick, counterClick);
                                    String keyGlobalClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + prefs.getString("goose", emptyString);
                                    Long globalClickCount = prefs.getLong(keyGlobalClick, 0);
                                    globalClickCount += 1;
                                    editor.putLong(keyGlobalClick, globalClickCount);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String keyClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + rewardKeyBase;
                                    Long counterClick = prefs.getLong(keyClick, 0);
                                    counterClick += 1;
                                    editor.putLong(keyClick, counterClick);
                                    String keyGlobalClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + prefs.getString("goose", emptyString);
                                    Long globalClickCount = prefs.getLong(keyGlobalClick, 0);
                                    globalClickCount += 1;
                                    editor.putLong(keyGlobalClick, globalClickCount);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("rammstein", false)) {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("rammstein", false));
                    } else {
                        // The placement is already ready, so it is shown at once without
                        // initializing again.
                        UnityAds.show(currentActivity, unityPlacementId);
                    }
                } else {
                    // The toast text comes from the "elevated" preference.
                    if (prefs.getBoolean("rammstein", false)) {
                        Toast.makeText(toastContext, prefs.getString("elevated", emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while starting a load, including one from a null adType, ends here,
            // and nothing is retried.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("rammstein", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads an ad into the second set of fields without showing it; isAdReady then checks it and
     * launchAd shows it. The tag goes into placementId, which the AdMob and Facebook click
     * counters of this load use.
     */
    public static void loadAdOnly(String id, Activity activity, String tag) {
        prefs = activity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
        try {
            currentActivity = activity;
            toastContext = activity;
            placementId = tag;
            lastPlacement = tag;

            loadAttempts += 1;
            if (adType.equals(typeAdmob)) {
                // Kept apart from admobInterstitial, so a pending preloadAd load and this one
                // don't replace each other.
                admobInterstitialPublic = new InterstitialAd(activity);
                admobInterstitialPublic.setAdUnitId(id);
                adRequest = new AdRequest.Builder().build();
                admobInterstitialPublic.setAdListener(new AdListener() {
                    // Nothing happens on load; the ad waits for isAdReady and launchAd.
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        Log.e("anunay", error + errorSuffix);
                        if (prefs.getBoolean("rammstein", false)) {
                            Toast.makeText(toastContext, error + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String keyClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + placementId;
                        Long counterClick = prefs.getLong(keyClick, 0);
                        counterClick += 1;
                        editor.putLong(keyClick, counterClick);
                        String keyGlobalClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + prefs.getString("goose", emptyString);
                        Long globalClickCount = prefs.getLong(keyGlobalClick, 0);
                        globalClickCount += 1;
                        editor.putLong(keyGlobalClick, globalClickCount);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
                    }
                });
                admobInterstitialPublic.loadAd(adRequest);
            } else if (adType.equals(typeFacebook)) {
                facebookInterstitialShared = new com.facebook.ads.InterstitialAd(activity, id);
                facebookInterstitialShared.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("anunay", adError.getErrorMessage() + errorSuffix);
                        if (prefs.getBoolean("rammstein", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String keyClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + placementId;
                        Long counterClick = prefs.getLong(keyClick, 0);
                        counterClick += 1;
                        editor.putLong(keyClick, counterClick);
                        String keyGlobalClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + prefs.getString("goose", emptyString);
                        Long globalClickCount = prefs.getLong(keyGlobalClick, 0);
                        globalClickCount += 1;
                        editor.putLong(keyGlobalClick, globalClickCount);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                facebookInterstitialShared.loadAd();
            } else if (adType.equals(typeUnity)) {
                String adUnits[] = id.split("#");
                unityGameIdAttr = "";
                unityPlacementIdAttr = "";
                if (adUnits.length == 2) {
                    unityGameIdAttr = adUnits[0];
                    unityPlacementIdAttr = adUnits[1];
                    // A placement that is already ready needs nothing more, since readiness is all
                    // that isAdReady checks; otherwise Unity is initialized with a listener that
                    // shows nothing when ready.
                    if (!UnityAds.isReady(unityPlacementIdAttr)) {
                        UnityAds.initialize(currentActivity, unityGameIdAttr, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // Finish states are counted as in preloadAd, keyed on
                                // rewardKeyBase rather than placementId.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String keyClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + rewardKeyBase;
                                    Long counterClick = prefs.getLong(keyClick, 0);
                                    counterClick += 1;
                                    editor.putLong(keyClick, counterClick);
                                    String keyGlobalClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + prefs.getString("goose", emptyString);
                                    Long globalClickCount = prefs.getLong(keyGlobalClick, 0);
                                    globalClickCount += 1;
                                    editor.putLong(keyGlobalClick, globalClickCount);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String keyClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + rewardKeyBase;
                                    Long counterClick = prefs.getLong(keyClick, 0);
                                    counterClick += 1;
                                    editor.putLong(keyClick, counterClick);
                                    String keyGlobalClick = "treasure" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + prefs.getString("goose", emptyString);
                                    Long globalClickCount = prefs.getLong(keyGlobalClick, 0);
                                    globalClickCount += 1;
                                    editor.putLong(keyGlobalClick, globalClickCount);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
                                }
                            }

                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("rammstein", false)) {
                                    Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("rammstein", false));
                    }
                }
            } else {
                // Reached when adType matches none of the three names; the "elevated" text is read
                // through toastContext's preferences.
                if (prefs.getBoolean("rammstein", false)) {
                    Toast.makeText(toastContext, toastContext.getSharedPreferences("cornwall", Context.MODE_PRIVATE).getString("elevated", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            Log.e("anunay", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("rammstein", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * True only when the loadAdOnly object for the current network reports loaded and activity has
     * the same local class name as the activity of the last load call; any failed check or
     * exception gives false.
     */
    public static boolean isAdReady(Activity activity) {
        if (currentActivity == null) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        prefs = activity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
        // Compared by class name, so a different instance of the same activity class passes.
        if (!(currentActivity.getLocalClassName().equals(activity.getLocalClassName()))) {
            return false;
        }
        try {
            if (loadAttempts == 0) {
                return false;
            }
            if (adType.equals(typeAdmob)) {
                if (admobInterstitialPublic == null) {
                    return false;
                } else {
                    return admobInterstitialPublic.isLoaded();
                }
            } else if (adType.equals(typeFacebook)) {
                if (facebookInterstitialShared == null) {
                    return false;
                } else {
                    return facebookInterstitialShared.isAdLoaded();
                }
            } else if (adType.equals(typeUnity)) {
                // Clears the preloadAd Unity ids as a side effect; only the loadAdOnly placement
                // is checked.
                unityGameId = "";
                unityPlacementId = "";
                return UnityAds.isReady(unityPlacementIdAttr);
            } else {
                // An adType matching no network gives false, after an optional toast.
                if (prefs.getBoolean("rammstein", false)) {
                    Toast.makeText(activity, prefs.getString("elevated", emptyString), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        } catch (Exception e) {
            Log.e("anunay", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("rammstein", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;
        }
    }

    /**
     * Shows the loadAdOnly ad for tag and counts one impression before anything is displayed.
     */
    public static void launchAd(Activity activity, long delay, String tag) {
        prefs = activity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
        // Cleared before anything can fail, so showLoadedAd, whether called here or later from
        // onResult, picks the loadAdOnly objects.
        preloaded = false;
        try {
            launchActivity = activity;
            appContext = launchActivity.getApplicationContext();
            // With no earlier load call, currentActivity is null and the exception lands in the
            // catch; a different activity class gets the "oncology" text as a toast and no ad.
            if (!(currentActivity.getLocalClassName().equals(launchActivity.getLocalClassName()))) {
                if (prefs.getBoolean("rammstein", false)) {
                    Toast.makeText(appContext, prefs.getString("oncology", emptyString), Toast.LENGTH_LONG).show();
                }
                return;
            }
            lastAdTag = tag;
            SharedPreferences.Editor editor = prefs.edit();
            // The impression is saved per tag and under the "goose" tag, even if the show then
            // finds no loaded ad or the timed screen is left early.
            String keyImp = "bhishma" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + tag;
            Long impCount = prefs.getLong(keyImp, 0);
            impCount += 1;
            editor.putLong(keyImp, impCount);
            String keyGlobalImp = "bhishma" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + prefs.getString("goose", emptyString);
            Long globalImpCount = prefs.getLong(keyGlobalImp, 0);
            globalImpCount += 1;
            editor.putLong(keyGlobalImp, globalImpCount);
            editor.apply();
            prefs = activity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
            // A non-zero delay first opens TimedAdActivity, and its RESULT_OK reaches showLoadedAd
            // only through onResult. A delay of 3000 returns after about 3000 ms; a negative delay
            // opens the screen but starts no timer, so it never returns RESULT_OK.
            if (delay != 0) {
                Intent intent = new Intent(appContext, TimedAdActivity.class);
                // TimedAdActivity reads the delay under "toolkit" and the message, taken from the
                // "alprazolam" preference, under the same name.
                intent.putExtra("toolkit", delay);
                intent.putExtra("alprazolam", prefs.getString("alprazolam", emptyString));
                // Started from launchActivity, while onAdPreloaded starts it from currentActivity;
                // onResult matches the request code.
                launchActivity.startActivityForResult(intent, requestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception e) {
            Log.e("anunay", e.getMessage() + errorSuffix);
            if (prefs.getBoolean("rammstein", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called by preloadAd's AdMob listener once the ad loads; it counts an impression and shows
     * that ad now or after the timed screen.
     */
    public static void onAdPreloaded(Activity activity, long delay, String tag) {
        prefs = activity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
        // Set first so showLoadedAd picks the preloadAd objects.
        preloaded = true;
        try {
            lastAdTag = tag;
            SharedPreferences.Editor editor = prefs.edit();
            String keyImp = "bhishma" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + tag;
            Long impCount = prefs.getLong(keyImp, 0);
            impCount += 1;
            editor.putLong(keyImp, impCount);
            String keyGlobalImp = "bhishma" + new Date(System.currentTimeMillis()).toString().replace(dashSeparator, emptyString) + prefs.getString("goose", emptyString);
            Long globalImpCount = prefs.getLong(keyGlobalImp, 0);
            globalImpCount += 1;
            editor.putLong(keyGlobalImp, globalImpCount);
            editor.apply();
            prefs = activity.getSharedPreferences("cornwall", Context.MODE_PRIVATE);
            if (delay != 0) {
                // Copies "mbps" into "organising" before the timed screen, as TimedAdActivity also
                // does on create; showLoadedAd later overwrites it with "alhad".
                prefs.edit().putString("organising", prefs.getString("mbps", emptyString)).apply();
                Intent intent = new Intent(toastContext, TimedAdActivity.class);
                intent.putExtra("toolkit", delay);
                intent.putExtra("alprazolam", prefs.getString("alprazolam", emptyString));
                currentActivity.startActivityForResult(intent, requestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception e) {
            // This catch only toasts and logs nothing.
            if (prefs.getBoolean("rammstein", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Releases ad objects of the current network only; with a null adType nothing happens.
     */
    public static void destroyAds(Activity activity) {
        try {
            if (adType != null) {
                // AdMob objects are only dropped from the fields, so a later isAdReady or
                // showLoadedAd finds null and does nothing.
                if (adType.equals(typeAdmob)) {
                    if (admobInterstitialPublic != null) {
                        admobInterstitialPublic = null;
                    }
                    if (admobInterstitial != null) {
                        admobInterstitial = null;
                    }
                } else if (adType.equals(typeFacebook)) {
                    // Facebook objects are destroyed, and the fields keep their references.
                    if (facebookInterstitialShared != null) {
                        facebookInterstitialShared.destroy();
                    }
                    if (facebookInterstitial != null) {
                        facebookInterstitial.destroy();
                    }
                } else if (adType.equals(typeUnity)) {
                } else {
                    if (prefs.getBoolean("rammstein", false)) {
                        Toast.makeText(activity, prefs.getString("elevated", emptyString), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("anunay", e.getMessage());
            if (prefs.getBoolean("rammstein", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Must receive the results of the activity that called launchAd or onAdPreloaded. Only a
     * matching request code with RESULT_OK shows the ad, so leaving TimedAdActivity early, which
     * keeps the default RESULT_CANCELED, shows nothing.
     */
    static void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AdHelper.requestCode && resultCode == Activity.RESULT_OK) {
            showLoadedAd();
        }
    }

    /**
     * Shows the loaded ad that preloaded selects for the current network and writes the "alhad"
     * value into "organising" just before each show. It uses the static prefs set by the last
     * call, so init or a load must have run.
     */
    static void showLoadedAd() {
        try {
            String currentState = prefs.getString("alhad", emptyString);

            if (adType.equals(typeAdmob)) {
                // A null object, as AdMob leaves after destroyAds, is skipped without a toast.
                if (preloaded) {
                    if (admobInterstitial != null) {
                        prefs.edit().putString("organising", currentState).apply();
                        admobInterstitial.show();
                    }
                } else {
                    if (admobInterstitialPublic != null) {
                        prefs.edit().putString("organising", currentState).apply();
                        admobInterstitialPublic.show();
                    }
                }
            } else if (adType.equals(typeFacebook)) {
                if (preloaded) {
                    if (facebookInterstitial != null) {
                        prefs.edit().putString("organising", currentState).apply();
                        facebookInterstitial.show();
                    }
                } else {
                    if (facebookInterstitialShared != null) {
                        prefs.edit().putString("organising", currentState).apply();
                        facebookInterstitialShared.show();
                    }
                }
            } else if (adType.equals(typeUnity)) {
                // Unity shows without a readiness check; preloaded picks the preloadAd placement
                // id or the loadAdOnly one.
                if (preloaded) {
                    prefs.edit().putString("organising", currentState).apply();
                    UnityAds.show(currentActivity, unityPlacementId);
                } else {
                    prefs.edit().putString("organising", currentState).apply();
                    UnityAds.show(currentActivity, unityPlacementIdAttr);
                }
            } else {
                if (prefs.getBoolean("rammstein", false)) {
                    Toast.makeText(toastContext, prefs.getString("elevated", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("anunay", e.getMessage());
            if (prefs.getBoolean("rammstein", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
