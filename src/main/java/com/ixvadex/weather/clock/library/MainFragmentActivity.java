package com.ixvadex.weather.clock.library;

import android.app.Activity;

import com.ixvadex.alarm.clock.neon.R;

/**
 * The weather main screen, opened by the quick settings tile; the weather variants start here.
 */
public class MainFragmentActivity extends ActivityWeatherFusedLocation {

    /** The request code under which ActivitySearch returns a place. */
    public static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    /** The day shown in the day-details panel. */
    public static int dayIdSelected = 0;
    /** Set when settings change the temperature unit, so the screen redraws its values. */
    public static boolean isUseMetricChanged = false;

    /** The app colour's text (glow) colour. */
    public static int getColorPrimaryFont(Activity activity) {
        return ApplicationMain.getIntegerPrimaryGlowColor(activity);
    }

    /** The app colour's main colour. */
    public static int getColorPrimary(Activity activity) {
        return ApplicationMain.getIntegerPrimaryMainColor(activity);
    }

    /** The app colour's darker, secondary colour. */
    public static int getColorPrimaryDarker(Activity activity) {
        return ApplicationMain.getIntegerSecondaryMainColor(activity);
    }

    @Override
    protected int getMainLayoutResId() {
        return R.layout.activity_main_alarm;
    }
}
