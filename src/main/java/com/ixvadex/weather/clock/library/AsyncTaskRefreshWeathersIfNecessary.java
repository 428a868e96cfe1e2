/*
 * Works out off the main thread which saved places are stale and then, on the main thread, creates
 * one FetchWeatherTask for each of them; the background step only reads stored places, and all
 * fetching is left to those tasks.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;

import java.util.ArrayList;

/**
 * Fetches again every saved place whose forecast is older than the refresh time chosen in
 * settings (key_preference_refresh_time, hours, default 1).
 * Each FetchWeatherTask stores its place and sends the ACTION_REFRESH broadcast.
 */
public class AsyncTaskRefreshWeathersIfNecessary extends AsyncTask<Integer, Void, ArrayList<GeoCellWeather>> {

    private final Context context;

    public AsyncTaskRefreshWeathersIfNecessary(Context context) {
        // The application context is kept so that a running task holds on to no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected ArrayList<GeoCellWeather> doInBackground(Integer... values) {
        // The hours are a float, so fractions work: 1.5 hours becomes 5,400,000 ms before the cast
        // to long.
        float refreshHours = context.getSharedPreferences(com.ixvadex.weatherlibrary.weatherapi.Constants.getSharedPrefsName(),
                Context.MODE_PRIVATE).getFloat("key_preference_refresh_time", 1);
        long oldest = System.currentTimeMillis() - (long) (refreshHours * 3600 * 1000);
        ArrayList<GeoCellWeather> stale = new ArrayList<>();
        for (GeoCellWeather geoCellWeather : new HelperWeatherLibrary().readAllGeoCellWeathers(context)) {
            // Strictly older than the cutoff; a place refreshed exactly at the cutoff is left
            // alone.
            if (geoCellWeather.getLastRefreshTimeMillis() < oldest) {
                stale.add(geoCellWeather);
            }
        }
        return stale;
    }

    @Override
    protected void onPostExecute(ArrayList<GeoCellWeather> stale) {
        // Results and errors are ignored here; the listener only fills the constructor's
        // parameter.
        TaskFinishedListener listener = new TaskFinishedListener() {
            @Override
            public void taskFinished(GeoCellWeather geoCellWeather) {
            }

            @Override
            public void taskFinishedWithError(String errorMessage) {
            }
        };
        for (GeoCellWeather geoCellWeather : stale) {
            // This runs in onPostExecute, so each task is created on the main thread.
            new FetchWeatherTask(context, listener, geoCellWeather, Constants.getAppVersionCode(), false);
        }
    }
}
