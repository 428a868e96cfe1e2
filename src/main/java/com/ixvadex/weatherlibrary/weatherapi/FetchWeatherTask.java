package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixvadex.mobilerisecommonlibrary.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a place's forecast from the weather service. Creating the task starts it on a
 * background thread; the place is marked as fetching meanwhile (in storage too, when it is
 * stored). The listener hears the result on the main thread, and then the ACTION_REFRESH
 * broadcast tells open screens, with the extra isFinishedWithError.
 */
public class FetchWeatherTask {

    private static final String LOG_TAG = "FetchWeatherTask";
    /**
     * A cached pool runs concurrent fetches on separate threads and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * @param isForWidget not read by the fetch; the callers pass false
     */
    public FetchWeatherTask(Context context, TaskFinishedListener taskFinishedListener, GeoCellWeather geoCellWeather,
                            int appVersionCode, boolean isForWidget) {
        final Context appContext = context.getApplicationContext();
        final HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        // The address and provider are read when the task is created, so a later change of either
        // affects only new tasks.
        final String baseUrl = Constants.getWeatherServiceUrl(appContext);
        final int providerId = Constants.getWeatherProviderIdActivity(appContext);
        // The place is marked fetching before the work starts, so anything reading storage sees it
        // at once. Only places already stored are written.
        setFetchingAndStore(appContext, helperWeatherLibrary, geoCellWeather, true);
        EXECUTOR.execute(() -> {
            String error = null;
            try {
                // The place object is filled on the worker thread, and that same object is later
                // handed to the listener.
                WorldWeatherOnline.fetchWeather(baseUrl, geoCellWeather, Constants.getNumberOfDays(providerId), appVersionCode);
                geoCellWeather.setWeatherProviderId(providerId);
                geoCellWeather.setLastRefreshTimeMillis(System.currentTimeMillis());
                // These three are set only on success; after an error the provider, refresh time
                // and list flag keep their old values.
                geoCellWeather.setRefreshNeededCityList(true);
            } catch (WorldWeatherOnline.ServiceException e) {
                error = e.getMessage();
                Log.e(LOG_TAG, "fetch failed for " + geoCellWeather.getGeoCellId() + ": " + error);
            }
            final String errorMessage = error;
            // This runs on the main thread, in this order: the fetching flag is cleared and
            // stored, then the listener runs, then the broadcast goes out.
            new Handler(Looper.getMainLooper()).post(() -> {
                setFetchingAndStore(appContext, helperWeatherLibrary, geoCellWeather, false);
                if (errorMessage == null) {
                    taskFinishedListener.taskFinished(geoCellWeather);
                } else {
                    taskFinishedListener.taskFinishedWithError(errorMessage);
                }
                Intent intent = new Intent(com.ixvadex.weather.clock.library.Constants.getACTION_REFRESH(appContext));
                // The explicit package limits the broadcast to this app's receivers.
                intent.setPackage(appContext.getPackageName());
                intent.putExtra("isFinishedWithError", errorMessage != null);
                appContext.sendBroadcast(intent);
            });
        });
    }

    private static void setFetchingAndStore(Context context, HelperWeatherLibrary helperWeatherLibrary, GeoCellWeather geoCellWeather, boolean fetching) {
        geoCellWeather.setFetching(fetching);
        // A place that is not stored, or whose stored JSON is unreadable, is only changed in
        // memory.
        if (helperWeatherLibrary.readGeoCellWeatherByGeoCellId(context, geoCellWeather.getGeoCellId()) != null) {
            helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, geoCellWeather);
        }
    }
}
