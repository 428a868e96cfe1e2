/*
 * Robolectric test of the weather provider chooser. It has radio buttons for the in-app weather
 * source and for the widget source, and stores each pick through the weather library's Constants.
 * The test clicks choices, checks the stored ids and the checked state of the radio buttons,
 * confirms that one widget option is disabled, and checks that OK closes the screen.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.ixvadex.alarm.clock.neon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityProviderTest {

    @Test
    public void storesTheChosenProvidersAndOkCloses() {
        ActivityProvider activity = Robolectric.buildActivity(ActivityProvider.class).setup().get();

        activity.findViewById(R.id.styleTextRadioButtonActivityProviderAccu).performClick();
        activity.findViewById(R.id.styleTextRadioButtonWidgetProvider2).performClick();

        // The stored ids are library values, not button positions: the Accu button stores 8 for
        // the in-app weather, and widget provider 2 stores 6 for the remote side.
        assertEquals(8, com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(activity));
        assertEquals(6, com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdForRemote(activity));
        assertFalse(((RadioButton) activity.findViewById(R.id.styleTextRadioButtonActivityProvider1)).isChecked());
        // Widget provider 3 is expected to be disabled in this state.
        assertFalse(activity.findViewById(R.id.styleTextRadioButtonWidgetProvider3).isEnabled());

        // Clicking provider 1 moves the in-app choice back to id 1 and checks its button.
        activity.findViewById(R.id.styleTextRadioButtonActivityProvider1).performClick();
        assertEquals(1, com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(activity));
        assertTrue(((RadioButton) activity.findViewById(R.id.styleTextRadioButtonActivityProvider1)).isChecked());
        activity.findViewById(R.id.imageButtonOk).performClick();
        assertTrue(activity.isFinishing());
    }
}
