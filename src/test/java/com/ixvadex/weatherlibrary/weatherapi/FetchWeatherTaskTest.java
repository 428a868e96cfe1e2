package com.ixvadex.weatherlibrary.weatherapi;

import static com.ixvadex.weatherlibrary.weatherapi.WeatherServiceTestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FetchWeatherTaskTest {

    private final Application context = RuntimeEnvironment.getApplication();
    @Rule
    public final WeatherServiceTestSupport service = new WeatherServiceTestSupport();
    /**
     * Written by the listener callbacks; awaitMain checks them while idling the main looper.
     */
    private GeoCellWeather result;
    private String error;
    private final TaskFinishedListener listener = new TaskFinishedListener() {
        @Override
        public void taskFinished(GeoCellWeather geoCellWeather) {
            result = geoCellWeather;
        }

        @Override
        public void taskFinishedWithError(String errorMessage) {
            error = errorMessage;
        }
    };

    /**
     * The assertions read the record back by its geo cell id, so it is written before the task
     * starts.
     */
    private GeoCellWeather storedBerlin() {
        GeoCellWeather berlin = HelperWeatherClockLibrary.getGeoCellWeatherByGeoCoderPoint(new GeoCoderPoint("Berlin", "Berlin, Germany", 52.517, 13.4));
        new HelperWeatherLibrary().writeGeoCellWeatherIntoSharedPreferences(context, berlin);
        return berlin;
    }

    /**
     * Throws if nothing was broadcast; each test checks only the newest refresh broadcast.
     */
    private Intent lastRefreshBroadcast() {
        List<Intent> intents = shadowOf(context).getBroadcastIntents();
        return intents.get(intents.size() - 1);
    }

    @Test
    public void fetchStoresEveryDayAndHourTheServiceSent() throws Exception {
        GeoCellWeather berlin = storedBerlin();
        // Constructing the task is enough to start it; right afterwards the stored record is
        // already marked as fetching.
        new FetchWeatherTask(context, listener, berlin, 1, false);
        assertTrue(new HelperWeatherLibrary().readGeoCellWeatherByGeoCellId(context, berlin.getGeoCellId()).isFetching());
        awaitMain(() -> result != null);

        JsonArray sent = WorldWeatherOnline.get(service.standIn().getBaseUrl(), "weather.ashx", "q=52.5170,13.4000&num_of_days=7&tp=1&format=json")
                .getAsJsonObject("data").getAsJsonArray("weather");
        GeoCellWeather stored = new HelperWeatherLibrary().readGeoCellWeatherByGeoCellId(context, berlin.getGeoCellId());
        assertFalse(stored.isFetching());
        assertNotNull(stored.getCurrent());
        assertEquals(7, stored.getDays().length);
        for (int d = 0; d < 7; d++) {
            JsonObject day = sent.get(d).getAsJsonObject();
            assertEquals(day.get("date").getAsString(), stored.getDays()[d].getDate());
            assertEquals(day.get("maxtempC").getAsInt(), stored.getDays()[d].getMaxTempC());
            assertEquals(24, stored.getDays()[d].getHourly24().length);
            for (int h = 0; h < 24; h++) {
                JsonObject hour = day.getAsJsonArray("hourly").get(h).getAsJsonObject();
                Hourly hourly = stored.getDays()[d].getHourly24()[h];
                // Each hourly slot carries its own index as its hour, so position h holds hour h.
                assertEquals(h, hourly.getHour());
                assertEquals(hour.get("tempC").getAsInt(), hourly.getTempC());
                assertEquals(hour.get("weatherCode").getAsInt(), hourly.getWeatherCode());
                assertEquals(hour.get("windspeedKmph").getAsInt(), hourly.getWindSpeedKmph());
                assertEquals(hour.get("pressure").getAsInt(), hourly.getPressureMb());
            }
        }
        // The day count also matches the number the active provider is set to fetch.
        assertEquals(Constants.getNumberOfDays(Constants.getWeatherProviderIdActivity(context)), stored.getDays().length);
        // The default of true makes a missing extra count as a failure.
        assertFalse(lastRefreshBroadcast().getBooleanExtra("isFinishedWithError", true));
    }

    @Test
    public void failingFetchReportsTheError() throws Exception {
        GeoCellWeather nowhere = new GeoCellWeather();
        nowhere.setGeoCellId("nowhere");
        // A latitude of 95 lies outside the valid range of -90 to 90, so the service answers with
        // an error message instead of weather.
        nowhere.setLatitude(95);
        new FetchWeatherTask(context, listener, nowhere, 1, false);
        awaitMain(() -> error != null);
        assertTrue(error, error.startsWith("Unable to find any matching weather location"));
        // Here the default of false makes a missing extra fail the check.
        assertTrue(lastRefreshBroadcast().getBooleanExtra("isFinishedWithError", false));

        error = null;
        GeoCellWeather berlin = storedBerlin();
        // With the service stopped, the request cannot connect; the fetching flag must still be
        // cleared and no result delivered.
        service.standIn().stop();
        new FetchWeatherTask(context, listener, berlin, 1, false);
        awaitMain(() -> error != null);
        assertFalse(new HelperWeatherLibrary().readGeoCellWeatherByGeoCellId(context, berlin.getGeoCellId()).isFetching());
        assertEquals(null, result);
    }
}
