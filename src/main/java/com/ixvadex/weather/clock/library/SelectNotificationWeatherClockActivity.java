package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.os.Bundle;

/**
 * Where the status-bar notification's design is chosen, for the place, units and state that
 * settings send as extras.
 */
public class SelectNotificationWeatherClockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
