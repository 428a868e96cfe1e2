package com.ixvadex.weatherlibrary.weatherapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.weatherservice.WeatherServiceStandIn;

/**
 * A test rule: starts the weather service stand-in before each test and points the app at it,
 * stops it after. Also waits for main-thread callbacks.
 */
public final class WeatherServiceTestSupport extends ExternalResource {

    private WeatherServiceStandIn standIn;

    @Override
    protected void before() throws IOException {
        standIn = WeatherServiceStandIn.start(0);
        Constants.setWeatherServiceUrl(RuntimeEnvironment.getApplication(), standIn.getBaseUrl());
    }

    @Override
    protected void after() {
        standIn.stop();
    }

    /** The running stand-in. */
    public WeatherServiceStandIn standIn() {
        return standIn;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void awaitMain(BooleanSupplier condition) throws InterruptedException {
        // Callbacks run only when the main looper is idled; the sleep lets the background work
        // move on between checks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the deadline, so a late success still passes
        // and a miss fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }
}
