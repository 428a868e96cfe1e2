package com.ixvadex.weather.clock.library;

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

    @Override
    protected int getMainLayoutResId() {
        return R.layout.activity_main_alarm;
    }
}
