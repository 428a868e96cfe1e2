package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvadex.alarm.clock.neon.R;

/**
 * Helpers of the weather clock library: the app style and its colours and backgrounds, saved
 * places, notifications, widgets and the minute refresh.
 */
public class HelperWeatherClockLibrary {

    private static final String KEY_APP_STYLE_ID = "appStyleId";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The app colour chosen in settings, 0..7. */
    public static int getAppStyleId(Context context) {
        return prefs(context).getInt(KEY_APP_STYLE_ID, 0);
    }

    public static void setAppStyleId(Context context, int styleId) {
        prefs(context).edit().putInt(KEY_APP_STYLE_ID, styleId).commit();
    }

    public static int getIntegerPrimaryGlowColor(Context context) {
        return ApplicationMain.getIntegerPrimaryGlowColor(context);
    }

    public static int getIntegerPrimaryMainColor(Context context) {
        return ApplicationMain.getIntegerPrimaryMainColor(context);
    }

    public static int getIntegerSecondaryMainColor(Context context) {
        return ApplicationMain.getIntegerSecondaryMainColor(context);
    }

    /** The background of the neon screens. */
    public static int getBackgroundMainDrawableResId(Context context) {
        return R.drawable.main_background_neon;
    }

    /** The background under the rotating star layers of the main screen. */
    public static int getBackgroundMainDrawableWithOutStarsResId(Context context) {
        return R.drawable.main_background_neon_without_stars;
    }

    /** Converts dp to pixels. */
    public static int getScaledValue(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
