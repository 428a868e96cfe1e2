/*
 * Opens SelectNotificationWeatherClockActivity with the extras its intent carries and checks the
 * radio group of notification designs. There is one button per design zip, the stored design is
 * checked, and clicking a button stores that design.
 */
package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectNotificationWeatherClockActivityTest {

    private static RadioGroup open() {
        // These extras are set on the intent before launch; only the radio group is returned to
        // the test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectNotificationWeatherClockActivity.class)
                .putExtra("selected_weather_appwidgetid", 0).putExtra("is_use_metric_enabled", true)
                .putExtra("idUnitWindSpeed", 1).putExtra("idUnitPressure", 1).putExtra("is_notification_enabled", false);
        return Robolectric.buildActivity(SelectNotificationWeatherClockActivity.class, intent).setup().get()
                .findViewById(R.id.radioGroupNotificationDesigns);
    }

    @Test
    public void showsEachDesignWithTheStoredOneCheckedAndStoresAPick() {
        HelperNotificationLibrary.setSelectedNotificationDesignId(RuntimeEnvironment.getApplication(), 2);
        RadioGroup designs = open();

        assertEquals(HelperNotificationLibrary.NOTIFICATION_DESIGN_ZIP_NAMES.length, designs.getChildCount());
        RadioButton first = (RadioButton) designs.getChildAt(0);
        // Index 2 of getCompoundDrawables is the right-hand drawable, here the design's preview.
        assertNotNull(first.getCompoundDrawables()[2]);
        // Design ids are 1-based: id 2 is child 1, and clicking child 0 stores id 1.
        assertTrue(((RadioButton) designs.getChildAt(1)).isChecked());
        assertEquals(2, HelperNotificationLibrary.getSelectedNotificationDesignId(RuntimeEnvironment.getApplication()));

        first.performClick();

        assertTrue(first.isChecked());
        assertEquals(1, HelperNotificationLibrary.getSelectedNotificationDesignId(RuntimeEnvironment.getApplication()));
    }
}
