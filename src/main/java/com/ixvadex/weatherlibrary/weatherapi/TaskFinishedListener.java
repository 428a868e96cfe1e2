package com.ixvadex.weatherlibrary.weatherapi;

/**
 * Told on the main thread how a FetchWeatherTask ended: with the place and its forecast, or with
 * the error message.
 */
public interface TaskFinishedListener {

    /**
     * Each task calls exactly one of these two methods, once.
     */
    void taskFinished(GeoCellWeather geoCellWeather);

    void taskFinishedWithError(String errorMessage);
}
