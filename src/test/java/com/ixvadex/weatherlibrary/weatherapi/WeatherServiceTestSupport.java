package com.ixvadex.weatherlibrary.weatherapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.weatherservice.WeatherServiceStandIn;

/** Starts the weather service stand-in for a test and points the app at it; waits for main-thread callbacks. */
public final class WeatherServiceTestSupport {

    private WeatherServiceTestSupport() {
    }

    public static WeatherServiceStandIn startService(Context context) throws IOException {
        WeatherServiceStandIn standIn = WeatherServiceStandIn.start(0);
        Constants.setWeatherServiceUrl(context, standIn.getBaseUrl());
        return standIn;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
