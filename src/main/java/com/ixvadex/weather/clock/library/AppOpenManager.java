/*
 * Tracks activity lifecycles to detect when the app returns to the foreground. It counts started
 * activities and remembers the latest started or resumed one. On a return to the foreground it
 * loads an ad and, if the show rules pass, launches ActivityLoading. showOpenAds hands the single
 * preloaded ad to the current activity, then loads the next one and closes the loading screen
 * however the ad ends.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.ixvadex.ads.FullScreenContentCallbackMR;
import com.ixvadex.ads.InterstitialAdLoadCallbackMR;
import com.ixvadex.ads.InterstitialAdMR;
import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.mobilerisecommonlibrary.Log;

/**
 * App-open ads: keeps one full-screen ad loaded and, each time the app comes to the foreground,
 * opens ActivityLoading, which shows it. No ad is shown in front of an InterfaceExcludeOpenAds
 * activity, when ads are removed, when the remote switch isActiveFullAdsStartApp is off, or
 * before ApplicationMain's interval since the last full-screen ad has passed.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    /** Set when an app-open ad has just closed; ActivityLoading then finishes. */
    public static boolean isOpenAdsJustClosed = false;

    private final Application application;
    /**
     * The one preloaded ad; null while none is loaded and from the moment it is handed to show.
     */
    private InterstitialAdMR appOpenAd;
    /**
     * Stops a second load from starting while one is pending.
     */
    private boolean isLoadingAd = false;
    /**
     * The latest started or resumed activity; cleared only when that same activity is destroyed.
     */
    private Activity currentActivity;
    /**
     * Started minus stopped activities; moving from 0 to 1 marks a return to the foreground.
     */
    private int startedActivities = 0;

    public AppOpenManager(Application application) {
        this.application = application;
        // Registering here means callbacks run from the moment ApplicationMain builds this
        // manager.
        application.registerActivityLifecycleCallbacks(this);
    }

    private void fetchAd() {
        // At most one ad is held or loading at a time, and none is fetched once ads are removed.
        if (appOpenAd != null || isLoadingAd || Constants.isAdsRemoved(application)) {
            return;
        }
        isLoadingAd = true;
        InterstitialAdMR.load(application, application.getString(R.string.admob_app_open),
                FragmentActivityAbstractAds.getNewAdRequest(application), new InterstitialAdLoadCallbackMR() {
                    @Override
                    public void onAdLoadedMR(InterstitialAdMR interstitialAd) {
                        appOpenAd = interstitialAd;
                        isLoadingAd = false;
                    }

                    @Override
                    public void onAdFailedToLoadMR(String error) {
                        // The flag is cleared on both outcomes, so a later fetchAd can retry.
                        isLoadingAd = false;
                    }
                });
    }

    private boolean isShowAllowed(Activity activity) {
        // Excluding ActivityLoading keeps the loading screen from launching itself. The remote
        // switch reads false until it is stored as true.
        return !(activity instanceof InterfaceExcludeOpenAds) && !(activity instanceof ActivityLoading)
                && !Constants.isAdsRemoved(application)
                && application.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getBoolean("isActiveFullAdsStartApp", false)
                && ApplicationMain.isInterstitalShowOk();
    }

    /** Shows the loaded ad over the current activity; the loading screen closes when there is none. */
    public void showOpenAds() {
        final Activity activity = currentActivity;
        if (appOpenAd == null || activity == null) {
            Log.d(Constants.LOG_TAG, "AppOpenManager no app-open ad loaded");
            fetchAd();
            // Runs even with nothing to show, so the loading screen does not stay open. It does
            // nothing for a null or other activity, since instanceof is false for them.
            finishLoadingScreen(activity);
            return;
        }
        final InterstitialAdMR ad = appOpenAd;
        // Cleared before showing, so the same ad is never shown twice and fetchAd can load the
        // next.
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallbackMR() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Stamps the time that ApplicationMain.isInterstitalShowOk measures from.
                ApplicationMain.fullScreenAdShowed();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                isOpenAdsJustClosed = true;
                fetchAd();
                finishLoadingScreen(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                fetchAd();
                finishLoadingScreen(activity);
            }
        });
        ad.show(activity);
    }

    private static void finishLoadingScreen(Activity activity) {
        if (activity instanceof ActivityLoading) {
            activity.finish();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        startedActivities++;
        // Inside the app, the next activity starts before the previous one stops, so the count
        // goes 1, 2, 1 and only a true return from 0 counts.
        if (startedActivities == 1) {
            fetchAd();
            if (isShowAllowed(activity)) {
                activity.startActivity(new Intent(activity, ActivityLoading.class));
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Updated on resume too, so the ad opens over the activity in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying an older activity leaves the current one in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
}
