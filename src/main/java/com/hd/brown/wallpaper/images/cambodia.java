/*
 * Runs a screen that shows texts, ids and counters from the "cornwall" SharedPreferences, with a
 * main button, a second button and a close view, and gates two interstitial ad slots through
 * AdHelper counts, a RemoteConfig parsed from the "monks" JSON, and the "lola" and "charts"
 * preferences. onCreate chooses between loading the first ad slot and showing a rating prompt, and
 * preloads the second slot. The main button opens the store page, a link or the shelving activity.
 * The second button launches the second slot's ad or closes the screen. The "organising"
 * preference is the shared state: listeners and lifecycle methods write it, and onResume reads it
 * to decide whether the screen stays open.
 */
package com.hd.brown.wallpaper.images;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.Iterator;

public class cambodia extends Activity {
    /**
     * Counts onResume calls on this instance; onCreate resets it to 0, so the first resume after
     * creation skips every check.
     */
    long resumeCount;
    /**
     * In-memory copy of "lola", raised by one when the store page opens so a second click in the
     * same instance skips the rating branch.
     */
    long rateCount;
    /**
     * In-memory copy of "jaisukh", the number of times onCreate has hidden the second button.
     */
    long hideCount;
    String storePackage;
    String expectedVariant;
    SharedPreferences prefs;
    String homeState;
    String sortedValue;
    /**
     * Flags added to the link intent, parsed in onCreate from "eats" or, when that key is absent,
     * from defaultFlags.
     */
    int launchFlags;
    Button secondButton;
    Button mainButton;
    long retiredCount;
    String flopValue;
    long futureCount;
    String emptyValue;
    String movementsValue;
    String solveValue;
    long fridgeCount;
    String altState;
    String linkPrefix;
    String externalState;
    RemoteConfig config;
    String defaultFlags;
    long stopCount;
    String webStorePrefix;
    String reserveValue;
    String primaryId;
    String spareValue;
    SharedPreferences.Editor editor;
    String matchVariantA;
    String rateId;
    String secondaryId;
    String rulingsValue;
    String storeUriPrefix;
    private InterstitialAd interstitialAd;
    String returnState;
    long motleyCount;
    String extraValue;
    String matchVariantB;

    /**
     * Closes the screen unless every second-slot gate passes, and then launches the preloaded ad
     * only if AdHelper reports it ready.
     */
    class SecondButtonListener implements View.OnClickListener {
        final cambodia activity;

        SecondButtonListener(cambodia activity) {
            super();
            this.activity = activity;
        }

        public void onClick(View v) {
            // Parsed again on each click, so it reflects whatever "monks" holds at that moment.
            RemoteConfig savedConfig = new Gson().fromJson(cambodia.this.prefs.getString("monks", ""), RemoteConfig.class);
            String limitsValue = savedConfig.yuvaraj32 == null ? "" : savedConfig.yuvaraj32;
            AdSlot limits = new AdSlot(limitsValue);
            // The negation of the onCreate first-slot gate, but applied to secondaryId counts and
            // yuvaraj32 limits; for example, once "lola" reaches 1 after the store link opens,
            // every click here just finishes.
            if (AdHelper.getImpressionCount(this.activity, cambodia.this.secondaryId) >= limits.impressionCap || AdHelper.getClickCount(this.activity, cambodia.this.secondaryId) >= limits.clickCap || cambodia.this.prefs.getLong("lola", 0) >= 1 || cambodia.this.prefs.getBoolean("charts", false) == false || (AdHelper.shouldShowAd(this.activity, cambodia.this.secondaryId, limits.allowedOpens, limits.repeat, limits.maxItem) == false)) {
                this.activity.finish();
                return;
            }
            // The AdSlot delay and secondaryId as tag go to launchAd; without a ready ad the
            // screen closes rather than waiting.
            if (AdHelper.isAdReady(this.activity)) AdHelper.launchAd(this.activity, limits.delay, cambodia.this.secondaryId);
            else this.activity.finish();
        }
    }

    class CloseListener implements View.OnClickListener {
        final cambodia activity;

        CloseListener(cambodia activity) {
            super();
            this.activity = activity;
        }

        public void onClick(View view) {
            this.activity.finish();
        }
    }

    /**
     * Chooses one of three actions per click: open the rating store page, open the configured
     * link, or start shelving.
     */
    class MainButtonListener implements View.OnClickListener {
        /**
         * Parsed once when onCreate builds this listener, so later changes to "monks" are not seen
         * by its clicks.
         */
        RemoteConfig savedConfig = new Gson().fromJson(cambodia.this.prefs.getString("monks", ""), RemoteConfig.class);
        final cambodia activity;

        MainButtonListener(cambodia activity) {
            super();
            this.activity = activity;
        }

        public void onClick(View view) {
            // Same rating conditions as the prompt branch in onCreate, except that the first-slot
            // ad check is not repeated.
            if (AdHelper.getImpressionCount(this.activity, cambodia.this.rateId) == 0 && this.activity.rateCount < 1 && this.activity.hideCount < 5) {
                try {
                    // If no activity handles the store or web intent, startActivity throws, the
                    // counters below stay unchanged and the screen closes.
                    cambodia.this.openStore(this.activity, this.activity.getPackageName());
                    this.activity.editor = this.activity.prefs.edit();
                    // Raising "lola" to 1 or more turns off every ad gate that requires "lola"
                    // below 1, in both slots and in onResume.
                    this.activity.editor.putLong("lola", 1 + this.activity.prefs.getLong("lola", 0));
                    this.activity.editor.apply();
                    cambodia.this.prefs = cambodia.this.getSharedPreferences("cornwall", 0);
                    // Keeps the in-memory count in step with the stored one for the rest of this
                    // instance.
                    this.activity.rateCount = this.activity.rateCount + 1;
                } catch (ActivityNotFoundException e) {
                    this.activity.finish();
                }
            } else if ((this.activity.retiredCount + this.activity.fridgeCount) % 2 == 0
                    && this.savedConfig.distinct.toLowerCase().equals(cambodia.this.matchVariantA)
                    || this.savedConfig.distinct.toLowerCase().equals(cambodia.this.matchVariantB)) {
                // Reached when distinct matches matchVariantB, or matches matchVariantA while
                // retiredCount + fridgeCount is even (e.g. 3 + 1 = 4), since && binds tighter than
                // ||; the URI is linkPrefix followed by "hunks".
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(cambodia.this.linkPrefix + this.activity.prefs.getString("hunks", "")));
                intent.addFlags(cambodia.this.launchFlags);
                try {
                    // Written before the link starts; unless externalState equals returnState,
                    // altState or homeState, the next onResume finds no accepted value and
                    // finishes the screen.
                    cambodia.this.getSharedPreferences("cornwall", 0).edit().putString("organising", cambodia.this.externalState).apply();
                    this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    this.activity.finish();
                }
            } else {
                // Fallback for any click that fits neither branch above.
                this.activity.startActivity(new Intent(this.activity, shelving.class));
            }
        }
    }

    // Opens the store page for the package, preferring the configured store app and falling back to the web link.
    public void openStore(Context context, String packageName) {
        // The URI is storeUriPrefix followed by the package name; queryIntentActivities lists
        // every app that can view it.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse((storeUriPrefix + packageName)));
        boolean opened = false;
        PackageManager packageManager = context.getPackageManager();
        Iterator<ResolveInfo> iterator;
        iterator = packageManager.queryIntentActivities(intent, 0).iterator();
        while (iterator.hasNext()) {
            ResolveInfo resolveInfo = iterator.next();
            // Only the first resolver whose package equals storePackage is used; the loop breaks
            // after starting it.
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals(storePackage)) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                // The store opens in its own task from a plain Context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // RESET_TASK_IF_NEEDED and CLEAR_TOP bring an existing store task forward and
                // clear the activities above the target one.
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(componentName);
                context.startActivity(intent);
                opened = true;
                break;
            }
        }
        // Falls back to webStorePrefix plus the package; if nothing handles this either, the
        // ActivityNotFoundException reaches the caller.
        if (!opened) context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((webStorePrefix + packageName))));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to AdHelper unfiltered.
        AdHelper.onResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        int showAd;
        super.onCreate(savedInstanceState);
        // Reset so onResume ignores the resume that directly follows creation.
        this.resumeCount = 0;
        this.config = new RemoteConfig();
        // Every key read below, and every "organising" write in this class, uses this one
        // preferences file in mode 0.
        this.prefs = getSharedPreferences("cornwall", 0);
        this.homeState = this.prefs.getString("moves", "");
        this.primaryId = this.prefs.getString("bridges", "");
        this.secondaryId = this.prefs.getString("crash", "");
        this.returnState = this.prefs.getString("mbps", "");
        this.altState = this.prefs.getString("alhad", "");
        this.externalState = this.prefs.getString("khushal", "");
        this.rateId = this.prefs.getString("goose", "");
        this.matchVariantA = this.prefs.getString("honours", "");
        this.matchVariantB = this.prefs.getString("baja", "");
        this.storePackage = this.prefs.getString("swetaketu", "");
        this.emptyValue = "";
        this.movementsValue = this.prefs.getString("movements", "");
        this.flopValue = this.prefs.getString("flop", "");
        this.solveValue = this.prefs.getString("solve", "");
        this.sortedValue = this.prefs.getString("sorted", "");
        this.spareValue = this.prefs.getString("fuad", "");
        this.extraValue = this.prefs.getString("lover", "");
        this.rulingsValue = this.prefs.getString("rulings", "");
        this.storeUriPrefix = this.prefs.getString("booking", "");
        this.webStorePrefix = this.prefs.getString("postscript", "");
        this.linkPrefix = this.prefs.getString("djibouti", "");
        this.reserveValue = this.prefs.getString("vinay", "");
        this.defaultFlags = this.prefs.getString("erickson", "");
        this.expectedVariant = this.prefs.getString("predicts", "");
        // Integer.parseInt throws NumberFormatException when the chosen string is not a decimal
        // integer, for example when neither key holds a number.
        this.launchFlags = Integer.parseInt(this.prefs.getString("eats", this.defaultFlags));
        // Starting with homeState means a later resume is accepted unless a listener changes the
        // value first.
        getSharedPreferences("cornwall", 0).edit().putString("organising", this.homeState).apply();
        // "monks" must hold JSON for RemoteConfig. Gson returns null for an empty string, and the
        // field reads below need an object.
        RemoteConfig savedConfig = new Gson().fromJson(this.prefs.getString("monks", ""), RemoteConfig.class);
        this.retiredCount = this.prefs.getLong("retired", 0);
        this.fridgeCount = this.prefs.getLong("fridge", 0);
        this.stopCount = this.prefs.getLong("stop", 0);
        this.futureCount = this.prefs.getLong("future", 0);
        this.motleyCount = this.prefs.getLong("motley", 0);
        // rateCount and hideCount start from the stored "lola" and "jaisukh" counts.
        this.rateCount = this.prefs.getLong("lola", 0);
        this.hideCount = this.prefs.getLong("jaisukh", 0);
        this.setContentView(R.layout.investment);
        this.mainButton = this.findViewById(R.id.shows);
        this.mainButton.setText(this.prefs.getString("kudoz", ""));
        this.secondButton = this.findViewById(R.id.trong);
        this.secondButton.setText(this.prefs.getString("occasion", ""));
        // MainButtonListener parses its config here, during onCreate.
        this.mainButton.setOnClickListener(new MainButtonListener(this));
        this.secondButton.setOnClickListener(new SecondButtonListener(this));
        this.findViewById(R.id.himadri).setOnClickListener(new CloseListener(this));
        RatingBar ratingBar = this.findViewById(R.id.spinning);
        // Hidden by default; only the rating-prompt branch below shows it again.
        ratingBar.setVisibility(View.GONE);
        String limitsValue = savedConfig.yuvaraj31 == null ? "" : savedConfig.yuvaraj31;
        // Initialised before any count query or load below.
        AdHelper.init(this);
        AdSlot limits = new AdSlot(limitsValue);

        // The ad runs only if all five checks pass. The count must be below impressionCap,
        // getClickCount below clickCap, "lola" below 1, "charts" true, and shouldShowAd must agree.
        // Once the rating link has been opened, "lola" is 1 and this stays off.
        if (AdHelper.getImpressionCount(this, this.primaryId) < limits.impressionCap && AdHelper.getClickCount(this, this.primaryId) < limits.clickCap && this.prefs.getLong("lola", 0) < 1 && this.prefs.getBoolean("charts", false) && AdHelper.shouldShowAd(this, this.primaryId, limits.allowedOpens, limits.repeat, limits.maxItem)) showAd = 1;
        else showAd = 0;

        // The prompt shows only when rateId has no impressions, the first slot will not load, the
        // store has never been opened and the button has been hidden fewer than 5 times.
        if (AdHelper.getImpressionCount(this, this.rateId) == 0 && showAd == 0 && this.rateCount < 1 && this.hideCount < 5) {
            ((TextView) this.findViewById(R.id.nudists)).setText(this.prefs.getString("clam", ""));
            ratingBar.setVisibility(View.VISIBLE);
            savedConfig = new Gson().fromJson(this.prefs.getString("monks", ""), RemoteConfig.class);
            // A null yuvaraj32 becomes an empty string, as in the other slot parsers.
            if (savedConfig.yuvaraj32 == null) savedConfig.yuvaraj32 = "";
            new AdSlot(savedConfig.yuvaraj32);
            // The first group requires the count test and both config checks together; the second
            // part alone is enough, e.g. stopCount + futureCount = 16 and retiredCount +
            // fridgeCount = 2 hide the button whatever the config says.
            if ((!(this.prefs.getBoolean("charts", false)) || AdHelper.getImpressionCount(this, this.rateId) == 0) && (this.retiredCount + this.fridgeCount > savedConfig.faction && savedConfig.bahuleya.equals(this.expectedVariant)) || (this.stopCount + this.futureCount > 15 && this.retiredCount + this.fridgeCount > 1)) {
                // Leaves the main button as the only choice besides the close view.
                this.secondButton.setVisibility(View.GONE);
                Button button = this.findViewById(R.id.shows);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
                // The lone main button moves from the right to the middle.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                button.setLayoutParams(layoutParams);

                this.editor = this.prefs.edit();
                // With "jaisukh" at 4 the button is hidden and the count becomes 5; on the next
                // creation hideCount < 5 fails and the prompt branch is skipped.
                this.editor.putLong("jaisukh", this.prefs.getLong("jaisukh", 0) + 1);
                this.editor.apply();
                this.prefs = getSharedPreferences("cornwall", 0);
                this.hideCount = this.hideCount + 1;
            }
        } else {
            ((TextView) this.findViewById(R.id.nudists)).setText(this.prefs.getString("kittens", ""));
        }
        ((TextView) this.findViewById(R.id.several)).setText(this.prefs.getString("shoot", ""));
        ((TextView) this.findViewById(R.id.surname)).setText(this.prefs.getString("steele", ""));

        // The first slot loads with its own ad type, unit id and delay, tagged with primaryId.
        if (showAd != 0) {
            AdHelper.setAdType(limits.adType);
            AdHelper.preloadAd(limits.adUnitId, this, limits.delay, this.primaryId);
        }

        // The second ad slot uses yuvaraj32 limits, not the yuvaraj31 limits of the first slot. It
        // is gated on secondaryId counts and skips the shouldShowAd check.
        limitsValue = savedConfig.yuvaraj32 == null ? "" : savedConfig.yuvaraj32;
        limits = new AdSlot(limitsValue);

        // Load-only: the second button later launches this ad through AdHelper.launchAd.
        if (AdHelper.getImpressionCount(this, this.secondaryId) < limits.impressionCap && AdHelper.getClickCount(this, this.secondaryId) < limits.clickCap && this.prefs.getLong("lola", 0) < 1 &&
                this.prefs.getBoolean("charts", false)) {
            AdHelper.setAdType(limits.adType);
            AdHelper.loadAdOnly(limits.adUnitId, this, this.secondaryId);
        }
    }

    protected void onDestroy() {
        // Leaves "organising" at homeState for whatever reads it next.
        getSharedPreferences("cornwall", 0).edit().putString("organising", this.homeState).apply();
        super.onDestroy();
    }

    protected void onResume() {
        int resumeAllowed;
        super.onResume();
        // After onCreate the first resume makes this 1, so checks start from the second resume,
        // such as a return from the store, link or ad.
        this.resumeCount = this.resumeCount + 1;
        if(this.resumeCount > 1) {
            if(this.resumeCount <= 1) {
                resumeAllowed = 0;
            } else {
                // Accepted returns are returnState and homeState. altState is accepted only while
                // AdHelper.lastAdTag equals primaryId.
                if(getSharedPreferences("cornwall", 0).getString("organising", "").equals(this.returnState)) {
                    resumeAllowed = 1;
                } else if(getSharedPreferences("cornwall", 0).getString("organising", "").equals(this.altState)) {
                    if (!AdHelper.lastAdTag.equals(this.primaryId)) {
                        AdHelper.lastAdTag.equals(this.secondaryId);
                        resumeAllowed = 0;
                    } else {
                        resumeAllowed = 1;
                    }
                } else {
                    // Any other stored value is accepted only if it equals homeState.
                    resumeAllowed = getSharedPreferences("cornwall", 0).getString("organising", "").equals(this.homeState) ? 1 : 0;
                }
            }

            if(resumeAllowed != 0) {
                // On an accepted return the second slot is reloaded under the same four gates used
                // in onCreate.
                RemoteConfig savedConfig = new Gson().fromJson(this.prefs.getString("monks", ""), RemoteConfig.class);
                String limitsValue = savedConfig.yuvaraj32 == null ? "" : savedConfig.yuvaraj32;
                AdSlot limits = new AdSlot(limitsValue);
                if (AdHelper.getImpressionCount(this, this.secondaryId) < limits.impressionCap && AdHelper.getClickCount(this, this.secondaryId) < limits.clickCap && this.prefs.getLong("lola", 0) < 1 && this.prefs.getBoolean("charts", false)) {
                    if (AdHelper.isAdReady(this)) {
                        // If AdHelper.isAdReady is true, the ad runs only while placementId differs from
                        // secondaryId. If it is false, the ad runs without that check.
                        if(AdHelper.placementId.equals(this.secondaryId) == false) {
                            // The ready ad is released before the reload replaces it with one
                            // tagged secondaryId.
                            AdHelper.destroyAds(this);
                            AdHelper.setAdType(limits.adType);
                            AdHelper.loadAdOnly(limits.adUnitId, this, this.secondaryId);
                        }
                    } else {
                        AdHelper.setAdType(limits.adType);
                        AdHelper.loadAdOnly(limits.adUnitId, this, this.secondaryId);
                    }
                }
            }

            if(resumeAllowed == 0) {
                // A rejected return resets the state and closes the screen.
                getSharedPreferences("cornwall", 0).edit().putString("organising", this.homeState).apply();
                this.finish();
            } else {
                // Resetting to homeState makes the next resume accepted unless a listener changes
                // the value again first.
                getSharedPreferences("cornwall", 0).edit().putString("organising", this.homeState).apply();
            }
        }
    }
}
