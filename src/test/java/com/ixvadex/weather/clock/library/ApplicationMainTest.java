package com.ixvadex.weather.clock.library;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixvadex.alarm.clock.neon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationMainTest {

    @Test
    public void colourResetByRestartReloadsTheStoredStyle() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getResources().getInteger(R.integer.theme1_integerPrimaryGlowColor),
                ApplicationMain.getIntegerPrimaryGlowColor(context));

        HelperWeatherClockLibrary.setAppStyleId(context, 2);
        ApplicationMain.setIntegerPrimaryGlowColor(2132143243);
        ApplicationMain.setIntegerPrimaryMainColor(2132143243);

        assertEquals(context.getResources().getInteger(R.integer.theme3_integerPrimaryGlowColor),
                ApplicationMain.getIntegerPrimaryGlowColor(context));
        assertEquals(context.getResources().getInteger(R.integer.theme3_integerPrimaryMainColor),
                ApplicationMain.getIntegerPrimaryMainColor(context));
    }
}
