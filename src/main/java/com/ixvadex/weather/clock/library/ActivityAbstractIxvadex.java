/*
 * Base AppCompat activity that ties an optional AdViewMR banner to the activity lifecycle and
 * offers Firebase Analytics helpers. Subclasses assign adViewGoogle; while it is null, the
 * lifecycle hooks only call through to super. The reporting methods log a screen event named after
 * the screen, or set user properties describing units, location, clock format and display. Each
 * catches every exception, so an analytics failure never reaches the caller.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvadex.ads.AdViewMR;
import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

public class ActivityAbstractIxvadex extends AppCompatActivity {

    /**
     * Package-private and null by default; subclasses in this package set it when they show a
     * banner.
     */
    AdViewMR adViewGoogle;




    @Override
    public void onPause() {
        // The ad is paused before the framework call and resumed after it, mirroring each other
        // around the period when the activity is in the background.
        if (adViewGoogle != null) {
            adViewGoogle.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adViewGoogle != null) {
            adViewGoogle.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed before super.onDestroy so it is released while the activity is still
        // intact.
        if (adViewGoogle != null) {
            adViewGoogle.destroy();
        }

        super.onDestroy();

    }


    /**
     * Static form for callers that only have a Context; it builds the same bundle as the instance
     * method below.
     */
    public static void reportFirebaseEventScreen(Context context, String screenName) {
        try {

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            // The screen name serves as the event name and is repeated as the ITEM_NAME parameter,
            // with ITEM_CATEGORY fixed to "screen".
            mFirebaseAnalytics.logEvent(screenName, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportFirebaseEventScreen(String screenName) {
        try {

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            mFirebaseAnalytics.logEvent(screenName, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void reportFirebaseUserProperties(Context context) {
        try {

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            // User properties take strings, hence the "" + concatenation; a density of 2.0, for
            // example, is sent as "2.0".
            mFirebaseAnalytics.setUserProperty("isLocationEnabled", "" + HelperWeatherLibrary.isLocationEnabled(context));
            mFirebaseAnalytics.setUserProperty("isUseMetricEnabled", "" + Constants.isUseMetricEnabled(context));
            mFirebaseAnalytics.setUserProperty("is24HourFormat", "" + DateFormat.is24HourFormat(context));
            mFirebaseAnalytics.setUserProperty("isTablet", "" + context.getResources().getBoolean(R.bool.isTablet));
            mFirebaseAnalytics.setUserProperty("density", "" + context.getResources().getDisplayMetrics().density);
            // The property named screenWidthDp actually carries smallestScreenWidthDp, the smaller
            // of the two screen dimensions.
            mFirebaseAnalytics.setUserProperty("screenWidthDp", "" + context.getResources().getConfiguration().smallestScreenWidthDp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
